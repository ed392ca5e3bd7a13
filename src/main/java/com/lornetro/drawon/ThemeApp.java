/*
 * Sets up process-wide services when the app starts and offers static helpers that measure and
 * clear cached files. onCreate stores the application context in a static field that every static
 * helper reads, so those helpers must run only after onCreate has set it. At startup it sets both
 * Fabric crash reporting and the Google Analytics opt-out from one usage-tracking preference. It
 * then requests the wallpaper manifest, builds the image loader on a disk cache in the external
 * cache folder, and loads icons. Each size helper sums the same folders that its matching clear
 * helper deletes, with paths built from the same string resources under external storage.
 */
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
import app.picker.WallpaperCategories;
import app.wallpapers.WallpaperLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.lornetro.drawon.muzei.ArtSource;
import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.google.android.gms.analytics.GoogleAnalytics;

import cz.msebera.android.httpclient.Header;
import io.fabric.sdk.android.Fabric;

import java.io.File;

import org.json.JSONObject;

public class ThemeApp extends Application {
    /**
     * Set in onCreate before initImageLoader runs, because the image loader's unlimited disk cache
     * is built on this folder.
     */
    public File diskCacheDir;
    /**
     * Holds the application context for the static helpers; it stays null until onCreate assigns
     * it.
     */
    public static Context appContext;
    /**
     * Keeps the library's singleton, which initImageLoader checks so the loader is configured only
     * once per process.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public static IconDatabaseHelper helper;

    public static Context getAppContext() {
        return appContext;
    }

    public static void clearCache(Context context) {

        // Checks folder exists, then deletes it and all its contents
        try {
            // The internal cache folder itself is deleted, not only its contents, since
            // deleteRecursive removes the folder last.
            File cacheFile = context.getCacheDir();

            if (cacheFile != null && cacheFile.isDirectory()) {
                deleteRecursive(cacheFile);
            }

            // This external cache path is the same folder that onCreate passes to StorageUtils for
            // the image loader's disk cache.
            File dir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.main_external_storage_folder)
                    + "/" + context.getResources().getString(R.string.theme_external_storage_folder)
                    + "/" + context.getResources().getString(R.string.cache_external_storage_folder));

            if (dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // If user not opting out of crash reports
            if (ThemePrefs.isUsageTracked(context)) {
                Crashlytics.logException(e);
            }
        }

        // Clears the image loader's caches if it is initialized
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }

    }

    public static long getWallpaperCacheSize() {
        File cacheWallpapers = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.wallpaper_external_storage_folder));

        File cacheRequestedIcons = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.iconrequest_external_storage_folder));

        // listFiles returns null when the folder is missing or not a directory, so a missing
        // folder adds nothing to the total; for example, wallpaper files of 2 MB and 3 MB with no
        // icon-request folder give 5 MB.
        File[] listWallpaper = cacheWallpapers.listFiles();
        long size = 0;
        if (listWallpaper != null) {
            for (File file : listWallpaper) {
                // Each top-level entry is measured with FileSizeUtils.getSize, so nested folders
                // count only as far as that helper measures them.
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
     * Fabric.isInitialized() check. It reads appContext, so it must not run before onCreate sets it.
     */
    public static void initFabric() {
        if (!Fabric.isInitialized()) {
            // Reads appContext, unlike onCreate, which has to pass this because appContext is not
            // yet set when Fabric is started there.
            Fabric.Builder builder = new Fabric.Builder(appContext);
            builder.kits(new Crashlytics(), new Answers());
            builder.debuggable(true);
            Fabric.with(builder.build());
        }
    }

    /**
     * Only a successful response touches WallpaperLoader, and it replaces the list with the parsed
     * manifest. The other callbacks are empty, so a failed request leaves the list unchanged.
     */
    public static void fetchWallpaperManifest() {
        // The manifest address comes from a string resource, so it can be changed without touching
        // this code.
        String url = appContext.getResources().getString(R.string.config_wallpaper_manifest_url);
        AsyncHttpClient client = new AsyncHttpClient();
        // The request runs asynchronously, so the wallpaper list is only filled after onCreate has
        // returned, and only if the request succeeds.
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The JSON body is parsed into categories, and the result replaces whatever list
                // WallpaperLoader held before.
                WallpaperLoader.setWallpapers(new WallpaperCategories.CategoryParser().parseCategories(response));
            }

            @Override
            public void onRetry(int statusCode) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

    public static long getCacheSize() {
        File cacheDir = appContext.getCacheDir();
        long cache = 0;

        for (File file : cacheDir.listFiles()) {
            cache += FileSizeUtils.getSize(file);
        }

        // Adds the external cache folder to the internal cache total, so the figure covers both
        // folders that clearCache deletes.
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

            // Deletes the same two folders that getWallpaperCacheSize measures, so the size
            // reported before clearing matches what is removed.
            if (dir.isDirectory()) {
                deleteRecursive(dir);
            }

            File requestDir = new File(Environment.getExternalStorageDirectory(), appContext.getResources().getString(R.string.main_external_storage_folder)
                    + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                    + "/" + appContext.getResources().getString(R.string.iconrequest_external_storage_folder));

            if (requestDir.isDirectory()) {
                deleteRecursive(requestDir);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // If user not opting out of crash reports
            if (ThemePrefs.isUsageTracked(appContext)) {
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
        if (ThemePrefs.isUsageTracked(this)) {
            // Fabric is built from this because appContext is assigned only further down.
            Fabric.Builder builder = new Fabric.Builder(this);
            builder.kits(new Crashlytics(), new Answers());
            builder.debuggable(true);
            Fabric.with(builder.build());
        }


        // Must come before fetchWallpaperManifest, the icon database helper and any static cache
        // helper, since all of them read appContext.
        appContext = getApplicationContext();


        // Sets a default VM policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();


        // Gets the app's disk cache directory
        diskCacheDir = StorageUtils.getOwnCacheDirectory(appContext, appContext.getResources().getString(R.string.main_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.theme_external_storage_folder)
                + "/" + appContext.getResources().getString(R.string.cache_external_storage_folder));

        AnalyticsTrackers.initialize(this);

        // Writes the opt-out on every start as the inverse of the tracking preference, so
        // analytics follows the preference from the next launch onward.
        if (ThemePrefs.isUsageTracked(this)) {
            GoogleAnalytics.getInstance(appContext).setAppOptOut(false);
        } else {
            GoogleAnalytics.getInstance(appContext).setAppOptOut(true);
        }

        fetchWallpaperManifest();

        // Stored statically so other code can reach the icon database without a context of its
        // own.
        helper = IconDatabaseHelper.getInstance(appContext);

        // Sends the next-artwork command to ArtSource on every process start.
        Intent launchIntent = new Intent(this, ArtSource.class);
        launchIntent.setAction(MuzeiArtSource.ACTION_HANDLE_COMMAND);
        launchIntent.putExtra(MuzeiArtSource.EXTRA_COMMAND_ID, MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK);
        startService(launchIntent);

        // Init ImageLoader anyway
        initImageLoader(getApplicationContext());

        // Loads available icons
        IconRegistry.loadIcons(appContext);
    }

    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            // Children are removed first because a directory can only be deleted once it is empty.
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
                    // Stops at the first child that cannot be deleted and returns false, leaving
                    // the remaining entries and the parent in place.
                    return false;
                }
            }
        }

        // For a plain file this is the only step, and the returned value tells whether the
        // deletion succeeded.
        return fileOrDirectory.delete();
    }

    public void initImageLoader(Context context) {
        // Guarded by isInited, so a repeated call leaves the existing configuration as it is.
        if (!imageLoader.isInited()) {
            DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
            options.cacheInMemory(true);
            options.cacheOnDisk(true);
            options.considerExifParams(true);
            // With no scaling, images decode at full size; at ARGB_8888's four bytes per pixel, a
            // 1080 by 1920 image takes 8,294,400 bytes in memory.
            options.imageScaleType(ImageScaleType.NONE);
            options.bitmapConfig(Bitmap.Config.ARGB_8888);
            // The same drawable is shown while loading and on failure.
            options.showImageOnLoading(R.drawable.app_ic_wallpaper_item_image);
            options.showImageOnFail(R.drawable.app_ic_wallpaper_item_image);

            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
            // Three worker threads take requests in FIFO order, so images load roughly in the
            // order they were asked for.
            config.threadPoolSize(3);
            config.threadPriority(3);
            // The disk cache has no size limit, so it grows until clearCache or clearDiskCache
            // empties it.
            config.diskCache(new UnlimitedDiskCache(diskCacheDir));
            // File names are MD5 hashes of image URIs, which keeps them valid on the filesystem
            // whatever the URI contains.
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            config.tasksProcessingOrder(QueueProcessingType.FIFO);
            // Keeps only one decoded size of each image in memory, replacing an earlier size
            // rather than holding both.
            config.denyCacheImageMultipleSizesInMemory();
            config.defaultDisplayImageOptions(options.build());
            ImageLoader.getInstance().init(config.build());
        }
    }
}
