/*
 * Robolectric tests of the wallpaper screens with no manifest or no network: opening wallpapers
 * shows a no-connection dialog and leaves Home in place, a set-wallpaper intent falls back to
 * RetryFragment until WallpaperServer answers, and the full-screen viewer closes from its dialog.
 * goOffline clears the active network, and noConnectionDialog asserts that the newest dialog is
 * the one showing.
 */
package com.lornetro.drawon;

import static com.lornetro.drawon.AppLaunch.launch;
import static com.lornetro.drawon.AppLaunch.open;
import static com.lornetro.drawon.AppLaunch.shown;
import static com.lornetro.drawon.AppLaunch.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.analytics.model.Wallpaper;
import app.icons.HomeFragment;
import app.icons.WallpaperFragment;
import app.wallpapers.RetryFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpapersOfflineTest {

    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the app sees no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static MaterialDialog noConnectionDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noconnection), dialog.getTitleView().getText().toString());
        return dialog;
    }

    @Test
    public void wallpapersNeedConnectionAndList() {
        // online, but no manifest has arrived
        MainActivity activity = launch();
        open(activity, 300L);
        noConnectionDialog().dismiss();
        assertTrue(shown(activity) instanceof HomeFragment);

        goOffline();
        // A set-wallpaper intent arriving while offline shows the same dialog and stays on Home.
        activity.onNewIntent(new Intent(Intent.ACTION_SET_WALLPAPER));
        AppLaunch.idle();
        noConnectionDialog();
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void setWallpaperIntentRetriesTheManifest() throws Exception {
        // No server is running yet, so launching with this intent lands on RetryFragment.
        MainActivity activity = launch(new Intent(Intent.ACTION_SET_WALLPAPER));
        assertTrue(shown(activity) instanceof RetryFragment);

        WallpaperServer.start();
        // The server is stopped in finally so the port is freed even if the wait fails.
        try {
            activity.findViewById(R.id.retry_button).performClick();
            waitUntil(() -> shown(activity) instanceof WallpaperFragment);
        } finally {
            WallpaperServer.stop();
        }
        assertEquals(activity.getString(R.string.drawer_wallpapers), activity.getSupportActionBar().getTitle().toString());
        // After the retry, the fragment holds the 3 wallpapers from the served manifest.
        assertEquals(3, ((WallpaperFragment) shown(activity)).wallpapers.size());
    }

    @Test
    public void offlineWallpaperScreenClosesFromItsDialog() {
        goOffline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperFullActivity.class)
                .putExtra("wallpaper_activity_data", new Wallpaper());
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, intent).setup().get();
        // The dialog's positive button closes the viewer.
        noConnectionDialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppLaunch.idle();
        assertTrue(full.isFinishing());
    }
}
