package com.lornetro.drawon;

import util.FileSizeUtils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StrictMode;

import app.analytics.AnalyticsTrackers;
import app.icons2.IconDatabaseHelper;
import app.icons2.IconRegistry;
import app.common.ThemePrefs;
import theme.library.core.wallpaper.data.WallpaperManifestParser;
import theme.library.core.wallpaper.data.WallpaperStore;
import b.e.a.a.a_2;
import b.e.a.a.f;
import b.g.a.a.a.b.b_2;
import b.g.a.b.d_2;
import b.g.a.b.j.g;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.lornetro.drawon.muzei.ArtSource;
import com.google.android.gms.analytics.GoogleAnalytics;

import e.a.a.a.c_2;

import java.io.File;

import org.json.JSONObject;

public class ThemeApp extends Application {
    public File diskCacheDir;
    public static Context appContext;
    public static d_2 imageLoader = d_2.g();
    public static IconDatabaseHelper helper;

    public static Context getAppContext() {
        return appContext;
    }

    public static void clearCache(Context context) {

        // Checks folder exists, then deletes it and all its contents
        try {
            File cacheFile = context.getCacheDir();

            if (cacheFile != null && cacheFile.isDirectory()) {
                deleteRecursive(cacheFile);
            }

            // The external cache path is main/theme/cache under external storage. getCacheSize and
            // the diskCacheDir set in onCreate build the same path, so all three must change
            // together.
            File dir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.main_external_storage_folder)
                    + "/" + context.getResources().getString(R.string.theme_external_storage_folder)
                    + "/" + context.getResources().getString(R.string.cache_external_storage_folder));

            if (dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // If user not opting out of crash reports
            if (ThemePrefs.isAnalyticsEnabled(context)) {
                Crashlytics.logException(e);
            }
        }

        // Clears the image loader's caches if it is initialized
        if (d_2.g().e()) {
            d_2.g().c();
            d_2.g().b();
        }

    }

    /**
     * Sums the wallpaper and icon-request folders that clearWallpaperCache deletes. A folder that
     * is missing makes listFiles return null and adds 0.
     */
    public static long getWallpaperCacheSize() {
        File cacheWallpapers = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.wallpaper_external_storage_folder));

        File cacheRequestedIcons = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.iconrequest_external_storage_folder));

        File[] listWallpaper = cacheWallpapers.listFiles();
        long size = 0;
        if (listWallpaper != null) {
            for (File file : listWallpaper) {
                size += FileSizeUtils.getSize(file);
            }
        }
        File[] listRequested = cacheRequestedIcons.listFiles();
        if (listRequested != null) {
            for (File file : listRequested) {
                size += FileSizeUtils.getSize(file);
            }
        }
        return size;
    }

    /**
     * Builds the same Crashlytics and Answers setup that onCreate builds, but only behind the
     * c_2.i() check. It reads appContext, so it must not run before onCreate sets it.
     */
    public static void initFabric() {
        if (!c_2.i()) {
            c_2.c_3 builder = new c_2.c_3(appContext);
            builder.a(new Crashlytics(), new Answers());
            builder.a(true);
            c_2.d(builder.a());
        }
    }

    /**
     * Only a successful response touches WallpaperStore, and it replaces the list with the parsed
     * manifest. The other callbacks are empty, so a failed request leaves the store unchanged.
     */
    public static void fetchWallpaperManifest() {
        String url = appContext.getResources().getString(R.string.config_wallpaper_manifest_url);
        a_2 client = new a_2();
        client.a(url, new f() {
            @Override
            public void a(int statusCode, c.a.a.a.e_2[] headers, JSONObject response) {
                WallpaperStore.setWallpapers(new WallpaperManifestParser().parse(response));
            }

            @Override
            public void b(int statusCode) {

            }

            @Override
            public void j() {

            }

            @Override
            public void a(int statusCode, c.a.a.a.e_2[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

    /**
     * Adds the internal cache directory to the same external cache folder that clearCache deletes.
     * Each entry is measured with FileSizeUtils.getSize.
     */
    public static long getCacheSize() {
        File cacheDir = appContext.getCacheDir();
        long cache = 0;

        for (File file : cacheDir.listFiles()) {
            cache += FileSizeUtils.getSize(file);
        }

        File devDir = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.cache_external_storage_folder));

        File[] list = devDir.listFiles();
        if (list != null) {
            for (File file : list) {
                cache += FileSizeUtils.getSize(file);
            }
        }

        return cache;
    }

    public static void clearWallpaperCache() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder)
                    + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                    + "/" + appContext.getResources().getString(R.string.wallpaper_external_storage_folder));

            if (dir.isDirectory()) {
                deleteRecursive(dir);
            }

            File dirrev = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder)
                    + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                    + "/" + appContext.getResources().getString(R.string.iconrequest_external_storage_folder));

            if (dirrev.isDirectory()) {
                deleteRecursive(dirrev);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // If user not opting out of crash reports
            if (ThemePrefs.isAnalyticsEnabled(appContext)) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();


        /**
         * Initializes Fabric ONLY IF the user's preference is not disabled
         */
        if (ThemePrefs.isAnalyticsEnabled(this)) {
            c_2.c_3 builder = new c_2.c_3(this);
            builder.a(new Crashlytics(), new Answers());
            builder.a(true);
            c_2.d(builder.a());
        }


        // Every static helper here reads appContext, so none may run before this line. The Fabric
        // block above uses this for that reason.
        appContext = getApplicationContext();


        // Sets a default VM policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();


        // Gets the app's disk cache directory
        diskCacheDir = b.g.a.c.f.b(appContext, appContext.getResources().getString(R.string.main_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.cache_external_storage_folder));

        AnalyticsTrackers.initialize2(this);

        // The opt-out is written from the preference on every launch, so changing the preference
        // takes effect on the next start.
        if (ThemePrefs.isAnalyticsEnabled(this)) {
            GoogleAnalytics.getInstance(appContext).setAppOptOut(false);
        } else {
            GoogleAnalytics.getInstance(appContext).setAppOptOut(true);
        }

        fetchWallpaperManifest();

        // This uses appContext, so it must stay after the assignment above.
        helper = IconDatabaseHelper.getInstance(appContext);

        // Sends command 1001 to ArtSource on every process start.
        Intent launchIntent = new Intent(this, ArtSource.class);
        launchIntent.setAction("com.google.android.apps.muzei.api.action.HANDLE_COMMAND");
        launchIntent.putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", 1001);
        startService(launchIntent);

        // Init ImageLoader anyway
        initImageLoader(getApplicationContext());

        // Loads available icons
        IconRegistry.loadIcons(appContext);
    }

    /**
     * Deletes depth-first, so a directory is emptied before its own delete is tried. The first
     * child that fails stops the walk and returns false, leaving later siblings and every parent
     * in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
                    return false;
                }
            }
        }

        return fileOrDirectory.delete();
    }

    /**
     * Must be called after diskCacheDir is assigned. When the guard below is false, the existing
     * configuration is kept and nothing here is rebuilt.
     */
    public void initImageLoader(Context context) {
        if (!imageLoader.e()) {
            b.g.a.b.c_2.b_2 options = new b.g.a.b.c_2.b_2();
            options.c(true);
            options.a(true);
            options.b(true);
            options.a(b.g.a.b.j.d_2.NONE);
            options.a(Bitmap.Config.ARGB_8888);
            // The same drawable is passed to both a(int) and b(int).
            options.a(R.drawable.app_ic_wallpaper_item_image);
            options.b(R.drawable.app_ic_wallpaper_item_image);

            b.g.a.b.e_2.b_2 config = new b.g.a.b.e_2.b_2(context);
            config.a(3);
            config.b(3);
            config.a(new b_2(diskCacheDir));
            config.a(new b.g.a.a.a.c.c_2());
            config.a(g.FIFO);
            config.c();
            config.a(options.a());
            d_2.g().a(config.a());
        }
    }
}
