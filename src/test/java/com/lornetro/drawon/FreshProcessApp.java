package com.lornetro.drawon;

import app.analytics.AnalyticsTrackers;
import app.common.state.BackState;
import app.flags.IconPickerMode;
import app.flags.IconsLoaded;
import app.flags.IconPagesReload;
import app.icons2.IconDatabaseHelper;
import app.wallpapers.WallpaperLoader;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.fabric.sdk.android.Fabric;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * ThemeApp as a new process starts it. Robolectric keeps static fields from one test to the next,
 * so the process-wide state a new process would not have is cleared first; AsyncTasks run their
 * background part at once, so a test only has to idle the main looper.
 */
public class FreshProcessApp extends ThemeApp {

    @Override
    public void onCreate() {
        AnalyticsTrackers.instance = null;
        Fabric.singleton = null;
        WallpaperLoader.wallpapers = null;
        IconPickerMode.enabled = false;
        IconPagesReload.enabled = false;
        IconsLoaded.enabled = false;
        BackState.wallpaperMode = false;
        IconDatabaseHelper.instance = null;
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        super.onCreate();
    }
}
