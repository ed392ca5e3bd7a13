package com.lornetro.drawon;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import app.analytics.AnalyticsTrackers;
import app.common.ScreenUtils;
import app.common.ThemeManager;
import app.dashboard.core.common.system.StatusBarHelper;
import app.wallpapers.IconCopier;
import app.dashboard.core.wall.data.ImageScaler;
import app.analytics.model.Wallpaper;
import app.dashboard.core.wall.data.WallpaperDimensions;
import app.dashboard.core.wall.data.apply.WallpaperApplier;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperFullActivity extends AppCompatActivity {
    /**
     * Static, so it holds the PhotoView of whichever instance ran onCreate last, not one per
     * activity.
     */
    public static PhotoView photoView;
    public FrameLayout rootLayout;
    public MaterialDialog loadingDialog;
    /**
     * True only from a cache-miss onLoadingStarted until completion or failure; every use of
     * loadingDialog is guarded by it, because the dialog is built only on a cache miss.
     */
    public Boolean isDownloading = false;
    /**
     * Both stay null until onLoadingComplete calls applyDensityScaling; ApplyWallpaperTask treats
     * a null scaledBitmap as nothing to apply.
     */
    public Bitmap scaledBitmap, originalBitmap;
    /**
     * Target size picked by applyDensityScaling; ApplyWallpaperTask copies it into
     * WallpaperDimensions for WallpaperApplier.
     */
    public int wallpaperWidth, wallpaperHeight;
    public View bottomBar;
    /**
     * Built in onCreate as three nested folders under the external storage root; save and apply
     * both write here and create it with mkdirs when it is missing.
     */
    public File wallpaperFolder;
    /**
     * The url field is the loader key and the disk cache key; the name field becomes the base of
     * the saved file names.
     */
    public Wallpaper wallpaperData;

    /**
     * themetype 0 gives the light dialog theme; every other value, 1 included, gives the dark one.
     */
    public final Theme getThemeStyle() {
        int themeCode = this.getResources().getInteger(R.integer.themetype);
        if (themeCode == 0) {
            return Theme.LIGHT;
        } else {
            return Theme.DARK;
        }
    }

    /**
     * Static accessor that the anonymous listener and task classes call with the outer instance.
     */
    public static Theme getDialogTheme(WallpaperFullActivity wallpaperfull) {
        return wallpaperfull.getThemeStyle();
    }

    /**
     * Reads the platform's "navigation_bar_height" dimension, so this is 0 when the platform has
     * no such resource.
     */
    public final int getNavigationBarHeight() {
        return getDimensionByName("navigation_bar_height");
    }

    public void applySystemBarTint() {

        // Translucent, tinted system bars only up to KitKat
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            return;

        // The flags are set before the tint manager is built because SystemBarTintManager reads
        // the window's translucency flags in its constructor to decide which tint views to add.
        setTranslucentFlags(true);

        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);

        systemBarTintManager.setStatusBarTintResource(R.color.statusbar_bg);
        systemBarTintManager.setNavigationBarTintResource(R.color.navbar_bg);
    }

    /**
     * getIdentifier returns 0 when no dimen of that name exists in the "android" package, so a
     * missing resource yields 0 pixels instead of an exception.
     */
    public final int getDimensionByName(String name) {
        Resources res = getResources();
        int barHeight = 0;
        int resourceId = res.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            barHeight = res.getDimensionPixelSize(resourceId);
        }
        return barHeight;
    }

    /**
     * On Marshmallow and later, a missing permission triggers a request with code 3 and the task
     * starts later from onRequestPermissionsResult; otherwise, and always below Marshmallow where
     * storage permission comes with install, ApplyWallpaperTask starts at once.
     */
    public void requestApplyWallpaper() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(WallpaperFullActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WallpaperFullActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else {
                new WallpaperFullActivity.ApplyWallpaperTask().execute();
            }
        } else {
            new WallpaperFullActivity.ApplyWallpaperTask().execute();
        }
    }

    /**
     * Same flow as requestApplyWallpaper but with request code 2 and SaveWallpaperTask, which
     * onRequestPermissionsResult maps back to saving.
     */
    public void requestSaveWallpaper() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(WallpaperFullActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WallpaperFullActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                new WallpaperFullActivity.SaveWallpaperTask().execute();
            }
        } else {
            new WallpaperFullActivity.SaveWallpaperTask().execute();
        }
    }

    /**
     * Theme handling runs before super.onCreate and setContentView, and everything from the online
     * check down decides whether the image is loaded and the buttons get listeners at all.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        //SUPPORTING THEMES
        int theme = getResources().getInteger(R.integer.themetype);
        // Only themetype values 0 and 1 are stored; any other value leaves whatever ThemeManager
        // already holds.
        if (theme == 0) {
            ThemeManager.saveTheme(this, 0);
        } else if (theme == 1) {
            ThemeManager.saveTheme(this, 1);
        }
        ThemeManager.applyWallpaperTheme(this);

        super.onCreate(savedInstanceState);

        // With folder strings A, B and C this is <external storage>/A/B/C; nothing is created
        // here, only the path.
        wallpaperFolder = new File(Environment.getExternalStorageDirectory(), super.getResources().getString(R.string.main_external_storage_folder) + "/" + super.getResources().getString(R.string.theme_external_storage_folder) + "/" + super.getResources().getString(R.string.wallpaper_external_storage_folder));

        setContentView(R.layout.activity_wallpaper_full);

        applySystemBarTint();

        photoView = findViewById(R.id.wp_image);
        // CENTER_CROP makes the image fill the view before any zoom, trimming whichever side
        // overflows.
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bottomBar = findViewById(R.id.wp_bottom_bar);
        rootLayout = findViewById(R.id.full_layout);
        final Button wp_save = findViewById(R.id.wp_save);
        final Button wp_apply = findViewById(R.id.wp_apply);
        final Button wp_back = findViewById(R.id.wp_back);

        /*Tint controls*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The single state spec {0} matches every view state, so each button keeps the same
            // navbar_bg tint whether pressed, focused or idle.
            ColorStateList tintlist = new ColorStateList(
                new int[][]{{0}},
                new int[]{this.getResources().getColor(R.color.navbar_bg)}
            );
            wp_save.setBackgroundTintList(tintlist);
            wp_back.setBackgroundTintList(tintlist);
            wp_apply.setBackgroundTintList(tintlist);

        } else {
            // Below Lollipop the window may use a translucent navigation bar from
            // applySystemBarTint, so bottom padding equal to its height keeps the bottom bar and
            // buttons above it.
            int navBarHeight = getNavigationBarHeight();
            rootLayout.setPadding(0, 0, 0, navBarHeight);
        }
        // Translucency is switched back off by the back button handler after finish.
        StatusBarHelper.setTranslucent(true);
        final ImageLoader imageLoader = ImageLoader.getInstance();


        Intent intent = getIntent();
        // Returns the Wallpaper object the starting intent put under this key; its url drives
        // loading and its name the saved file names.
        wallpaperData = (Wallpaper) intent.getSerializableExtra("wallpaper_activity_data");

        //Check if connected to Internet
        //When no Internet is found, show a dialog that closes the activity
        if (!IconCopier.isOnline(WallpaperFullActivity.this)) {
            // Offline, nothing is loaded and no button listener is attached; the only way on is
            // the dialog's positive button, which logs a "No Connection" analytics event and
            // closes the activity.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(WallpaperFullActivity.this);
                builder.title(getString(R.string.noconnection))
                        .content(getString(R.string.noconnection_msg))
                        .positiveText(R.string.okay)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Tracker tracker = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
                                tracker.send(new HitBuilders.EventBuilder("Event", "open")
                                        .setLabel("No Connection")
                                        .build());
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .theme(getThemeStyle());

            MaterialDialog dialog = builder.build();
            dialog.show();

        } else {

            // Null display options mean the loader's defaults; the first listener handles start,
            // failure and completion, the second reports download progress in bytes.
            imageLoader.displayImage(wallpaperData.url, photoView, null, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The dialog appears only when the URL has no disk cache entry, meaning it
                    // will be downloaded; reopening an already cached wallpaper shows no dialog
                    // and leaves isDownloading false.
                    if (DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache()) == null) {
                        isDownloading = true;
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(WallpaperFullActivity.this);
                            builder.title("Grabbing wall from cloud")
                                    .negativeText("Cancel")
                                    .customView(R.layout.dialog_loading_full, false)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onNegative(final MaterialDialog dialog) {
                                            super.onNegative(dialog);
                                            dialog.dismiss();
                                            // Cancelling the display task for photoView stops the
                                            // pending load before the activity closes.
                                            imageLoader.cancelDisplayTask(photoView);
                                            finish();
                                        }
                                    })
                                    .cancelable(false)
                                    .theme(getDialogTheme(WallpaperFullActivity.this));

                        // Because the dialog is not cancelable by back or outside touch, Cancel is
                        // its only exit, and that exit also ends the activity.
                        loadingDialog = builder.build();
                        // The bar starts at 0; the byte counters and bar are made visible by the
                        // first progress update.
                        ProgressBar m_Progress = loadingDialog.getCustomView().findViewById(R.id.progressHorizontal);
                        m_Progress.setProgress(0);
                        loadingDialog.show();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Guarded because loadingDialog exists only after a cache miss; scaledBitmap
                    // stays null on failure, so a later apply returns the empty list.
                    if (isDownloading) {
                        loadingDialog.dismiss();
                        isDownloading = false;
                    }
                    // Shows the FailReason type name, for example "Error: IO_ERROR".
                    Snackbar.make(findViewById(android.R.id.content), "Error: " + failReason.getType().name(), Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (isDownloading) {
                        loadingDialog.dismiss();
                        isDownloading = false;
                    }
                    // Palette runs asynchronously, so the color is applied later while
                    // applyDensityScaling and the fade-in run right away below.
                    Palette.from(loadedImage).generate(new Palette.PaletteAsyncListener() {
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void onGenerated(Palette palette) {
                                int color;
                                Palette.Swatch vibrant = palette.getVibrantSwatch();
                                Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
                                // Preference order is vibrant swatch, then dark vibrant swatch,
                                // then the theme color resource when the image yields neither.
                                if (vibrant != null){
                                    color = vibrant.getRgb();
                                } else if (darkVibrant != null) {
                                    color = darkVibrant.getRgb();
                                } else {
                                    color = getResources().getColor(R.color.theme);
                                }
                                // SDK 19 and below tint the bars through SystemBarTintManager;
                                // later SDKs color the window's own bars and the three buttons.
                                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                    SystemBarTintManager systemBarTintManager
                                            = new SystemBarTintManager(WallpaperFullActivity.this);
                                    systemBarTintManager.setStatusBarTintEnabled(true);
                                    systemBarTintManager.setNavigationBarTintEnabled(true);
                                    systemBarTintManager.setStatusBarTintColor(color);
                                    systemBarTintManager.setNavigationBarTintColor(color);
                                } else {
                                    Window window = getWindow();
                                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
                                    // setStatusBarColor and setNavigationBarColor to take effect.
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                    window.setNavigationBarColor(color);
                                    window.setStatusBarColor(color);
                                    ColorStateList tintlist = new ColorStateList(
                                            new int[][]{{0}},
                                            new int[]{color}
                                    );
                                    wp_save.setBackgroundTintList(tintlist);
                                    wp_back.setBackgroundTintList(tintlist);
                                    wp_apply.setBackgroundTintList(tintlist);
                                }
                                // The bottom bar takes the same color on every SDK branch.
                                getBottomBar(WallpaperFullActivity.this).setBackgroundColor(color);

                        }
                    });
                    // Runs on the callback thread before the fade-in, so scaledBitmap and the
                    // target size are in place before the user can apply.
                    applyDensityScaling(loadedImage);
                    YoYo.with(Techniques.FadeIn).duration(500).playOn(photoView);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    if (isDownloading) {
                        View v = loadingDialog.getCustomView();
                        TextView current_progress = v.findViewById(R.id.current);
                        TextView total_progress = v.findViewById(R.id.total);
                        TextView slash_progress = v.findViewById(R.id.slash);
                        ProgressBar progressBar = v.findViewById(R.id.progressHorizontal);
                        current_progress.setVisibility(View.VISIBLE);
                        total_progress.setVisibility(View.VISIBLE);
                        slash_progress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Integer byte counts become a whole percent: 250000 of 1000000 gives 25.
                        // With total 0 and current 0 the float division is NaN and Math.round
                        // returns 0.
                        progressBar.setProgress(Math.round(100.0f * current / total));
                        // Theme 0 uses dark text and any other value light text, matching the
                        // dialog theme chosen by getThemeStyle.
                        if (getResources().getInteger(R.integer.themetype) == 0) {
                            current_progress.setTextColor(getResources().getColor(R.color.textdark));
                            total_progress.setTextColor(getResources().getColor(R.color.textdark));
                        } else {
                            current_progress.setTextColor(getResources().getColor(R.color.textlight));
                            total_progress.setTextColor(getResources().getColor(R.color.textlight));
                        }
                        // Divides by 1000 with integer truncation, so 1536000 bytes reads "1536
                        // KB" and anything under 1000 bytes reads "0 KB".
                        int curProgInt = current / 1000;
                        int totProgInt = total / 1000;
                        String prog = Integer.toString(curProgInt) + " KB";
                        String tot_prog = Integer.toString(totProgInt) + " KB";
                        current_progress.setText(prog);
                        total_progress.setText(tot_prog);
                        ProgressBar waitingSpin = v.findViewById(R.id.wall_progressSpinner);
                        // The spinner is hidden once more than 5 bytes have arrived and is never
                        // shown again for this dialog.
                        if (current > 5) {
                            waitingSpin.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            // Without the permission this asks through Activity.requestPermissions with code 2;
            // with it, requestSaveWallpaper checks again and starts the task, so both paths end in
            // saving or in onRequestPermissionsResult.
            wp_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = ContextCompat.checkSelfPermission(WallpaperFullActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        } else {
                            requestSaveWallpaper();
                        }
                    } else {
                        requestSaveWallpaper();
                    }
                }
            });

            // Same as the save button but with request code 3, leading to ApplyWallpaperTask.
            wp_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = ContextCompat.checkSelfPermission(WallpaperFullActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            requestApplyWallpaper();
                        }
                    } else {
                        requestApplyWallpaper();
                    }
                }
            });

            wp_back.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    // The activity finishes first, then the helper's translucency set in onCreate
                    // is turned off.
                    finish();
                    StatusBarHelper.setTranslucent(false);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 resumes saving; a grant counts only when exactly one result came back and it is
        // granted, so an empty result array, as from an interrupted request, shows the denial
        // snackbar.
        if(requestCode == 2) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new WallpaperFullActivity.SaveWallpaperTask().execute();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Permission was Denied", Snackbar.LENGTH_LONG).show();
            }
        }
        // Code 3 resumes applying under the same single-result rule.
        if(requestCode == 3) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new WallpaperFullActivity.ApplyWallpaperTask().execute();
            } else {
                Snackbar.make(findViewById(android.R.id.content), "Permission was Denied", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends an "open" event labelled "wallpaperfull" on every start, including each return
        // from the background.
        Tracker tracker_wpfull = AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);
        tracker_wpfull.send(new HitBuilders.EventBuilder("UX", "open")
                .setLabel("wallpaperfull")
                .build());
    }

    /**
     * Static accessors reading the given instance's fields, used by the inner classes and
     * listeners with the outer instance.
     */
    public static View getBottomBar(WallpaperFullActivity wallpaperfull) {
        return wallpaperfull.bottomBar;
    }

    public static File getWallpaperFolder(WallpaperFullActivity wallpaperfull) {
        return wallpaperfull.wallpaperFolder;
    }

    public static Wallpaper getWallpaperData(WallpaperFullActivity wallpaperfull) {
        return wallpaperfull.wallpaperData;
    }

    public static Bitmap getWallpaperBitmap(WallpaperFullActivity wallpaperfull) {
        return wallpaperfull.scaledBitmap;
    }

    public static int getWallpaperWidth(WallpaperFullActivity wallpaperfull) {
        return wallpaperfull.wallpaperWidth;
    }

    public static int getWallpaperHeight(WallpaperFullActivity wallpaperfull) {
        return wallpaperfull.wallpaperHeight;
    }

    /**
     * Writes <folder>/<name>.png from the originally downloaded bytes, not from scaledBitmap, so
     * the saved file is the full image with no scaling or re-encoding. A disk cache file is read
     * when present; otherwise the URL is fetched again, which is why this runs in
     * SaveWallpaperTask.
     */
    public void saveWallpaper() {

        if (!wallpaperFolder.exists()) {
            // mkdirs also creates every missing parent of the three-level path.
            wallpaperFolder.mkdirs();
        }

        File wallpaperFile = new File(wallpaperFolder, wallpaperData.name + ".png");

        if (wallpaperFile.exists()) {
            // An older save with the same name is deleted, so each save replaces it.
            wallpaperFile.delete();
        }

        try {
            // The disk cache is keyed by the same URL displayImage used.
            File cacheImg = ImageLoader.getInstance().getDiskCache().get(wallpaperData.url);
            InputStream in;
            if (cacheImg!=null && cacheImg.exists()) {
                in = new FileInputStream(cacheImg);
            } else {
                in = new BaseImageDownloader(this).getStream(wallpaperData.url, null);
            }
            // When no stream is obtained nothing is written and no snackbar appears, yet the media
            // scan below still runs.
            if (in != null) {
                    try {
                        // The nested finally blocks close the output and then the input even when
                        // the copy throws.
                        OutputStream out = new FileOutputStream(wallpaperFile);
                        try {
                            IoUtils.copyStream(in, out, null);
                            // Copy errors show their message in a snackbar. So do failures
                            // opening either stream, which are also logged to Crashlytics and
                            // skip the media scan.
                            Snackbar.make(getWindow().findViewById(android.R.id.content), "Wallpaper Saved To, " + wallpaperFile.toString() + "!", Snackbar.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Snackbar.make(getWindow().findViewById(android.R.id.content), "Error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Snackbar.make(getWindow().findViewById(android.R.id.content), "Error: " + e.getMessage(), Snackbar.LENGTH_LONG).show();
            return;
        }

        // The two branches cover every SDK: up to 18 a MEDIA_MOUNTED broadcast rescans the whole
        // folder, from 19 a scan request covers only the new file.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + wallpaperFolder.toString())));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + wallpaperFile.toString())));
        }
    }

    /**
     * Runs saveWallpaper off the UI thread, since an image missing from the disk cache is
     * downloaded again there.
     */
    public class SaveWallpaperTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // No onPostExecute is defined, so all user feedback comes from the snackbars inside
            // saveWallpaper.
            saveWallpaper();
            return null;
        }
    }

    /**
     * Writes the scaled bitmap to <name>.png, builds a <name>_crop.png path beside it, and hands
     * both to WallpaperApplier. The result list is either empty, when there is no loaded image or
     * writing failed, or holds exactly two URIs: the launcher file at index 0 and the crop file at
     * index 1.
     */
    public class ApplyWallpaperTask extends AsyncTask<Void, Void, List<Uri>> {
        /**
         * Built in onPreExecute on the UI thread and dismissed either by Cancel or in
         * onPostExecute.
         */
        public MaterialDialog dialog;

        @Override
        public void onPreExecute() {
            MaterialDialog.Builder builder;
            builder = new MaterialDialog.Builder(WallpaperFullActivity.this);
            builder.title("Applying Wallpaper")
                    .negativeText("Cancel")
                    .customView(R.layout.dialog_loading, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog1) {
                            super.onNegative(dialog1);
                            // Cancel only dismisses the dialog; the background work continues and
                            // onPostExecute still applies the wallpaper if writing succeeded.
                            ApplyWallpaperTask.this.dialog.dismiss();
                        }
                    })
                    .cancelable(false)
                    .theme(getDialogTheme(WallpaperFullActivity.this));

            this.dialog = builder.build();
            dialog.show();
        }

        @Override
        public List<Uri> doInBackground(Void... voids) {

            // Stays empty on the early return and on IOException, since both URIs are added only
            // after the file is written and closed.
            List<Uri> uris = new ArrayList<>();

            try {

                // Nothing to apply before the image has loaded, or after it failed to load.
                if (getWallpaperBitmap(WallpaperFullActivity.this) == null) {
                    return uris;
                }

                if (!getWallpaperFolder(WallpaperFullActivity.this).exists()) {
                    getWallpaperFolder(WallpaperFullActivity.this).mkdirs();
                }

                // A wallpaper named "sunset" gives sunset.png and sunset_crop.png in the same
                // folder.
                File wallpaperFile = new File(getWallpaperFolder(WallpaperFullActivity.this), getWallpaperData(WallpaperFullActivity.this).name + ".png");
                File wallpaperFileCrop = new File(getWallpaperFolder(WallpaperFullActivity.this), getWallpaperData(WallpaperFullActivity.this).name + "_crop" + ".png");

                // The crop file is deleted only when the main file exists; a crop file left on its
                // own is kept.
                if (wallpaperFile.exists()) {
                    wallpaperFile.delete();
                    wallpaperFileCrop.delete();
                }

                OutputStream out;

                out = new FileOutputStream(wallpaperFile);
                // PNG is lossless, so the quality value 100 does not change the output.
                getWallpaperBitmap(WallpaperFullActivity.this).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                Uri mFileUri = Uri.parse("file://" + wallpaperFile.toString());
                Uri mFileUriCrop = Uri.parse("file://" + wallpaperFileCrop.toString());

                uris.add(0, mFileUri);
                uris.add(1, mFileUriCrop);
                // The chosen size goes through WallpaperDimensions' static setters so
                // onPostExecute can read it back on the UI thread.
                WallpaperDimensions.setWallpaperHeight(getWallpaperHeight(WallpaperFullActivity.this));
                WallpaperDimensions.setWallpaperWidth(getWallpaperWidth(WallpaperFullActivity.this));
            } catch (IOException e) {
                // Any failure to open, write, flush or close ends here with the list still empty.
                Snackbar.make(findViewById(android.R.id.content), "Something Went Wrong, Please Try Again!", Snackbar.LENGTH_SHORT).show();
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }

            return uris;
        }

        @Override
        public void onPostExecute(List<Uri> uris) {
            // Null-checked because the field is set only in onPreExecute.
            if (this.dialog != null) {
                this.dialog.dismiss();
            }

            // An empty list means there was no image, or the IOException path was taken.
            if (uris.size() != 0) {
                Uri uriLauncher = uris.get(0);
                Uri uriLockscreen = uris.get(1);

                // Max size and crop size both get the same width and height picked by
                // applyDensityScaling.
                WallpaperApplier wallpaperApplier = new WallpaperApplier(uriLauncher);
                wallpaperApplier.setCropUri(uriLockscreen);
                wallpaperApplier.setMaxSize(WallpaperDimensions.getWallpaperWidth(), WallpaperDimensions.getWallpaperHeight());
                wallpaperApplier.setCropSize(WallpaperDimensions.getWallpaperWidth(), WallpaperDimensions.getWallpaperHeight());
                wallpaperApplier.apply(WallpaperFullActivity.this);

                // The activity closes as soon as apply returns.
                finish();

            } else {

                Snackbar.make(findViewById(android.R.id.content), "Something Went Wrong, Please Try Again!", Snackbar.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * OR sets and AND-NOT clears both translucency bits together, then setAttributes pushes the
     * modified parameters back to the window, since changing the returned object alone does not
     * update it.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void setTranslucentFlags(boolean on) {
        Window w = getWindow();
        WindowManager.LayoutParams winParams = w.getAttributes();
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        w.setAttributes(winParams);
    }

    /**
     * Reads four width and height pairs (max, large, medium, small) from integer resources and
     * takes the first branch matching screen size name and density bucket, compared
     * case-insensitively. Small or normal at hdpi/mdpi get small; normal xhdpi medium; normal
     * xxhdpi large; large or xlarge at hdpi medium, at xhdpi or xxhdpi large; everything else,
     * xxxhdpi included, keeps the max size and the original bitmap.
     */
    public void applyDensityScaling(Bitmap bitmap) {

        int maxwidth = getResources().getInteger(R.integer.wall_max_width);
        int maxheight = getResources().getInteger(R.integer.wall_max_height);
        int largewidth = getResources().getInteger(R.integer.wall_large_width);
        int largeheight = getResources().getInteger(R.integer.wall_large_height);
        int medwidth = getResources().getInteger(R.integer.wall_medium_width);
        int medheight = getResources().getInteger(R.integer.wall_medium_height);
        int smallwidth = getResources().getInteger(R.integer.wall_small_width);
        int smallheight = getResources().getInteger(R.integer.wall_small_height);

        // The loaded bitmap is kept as the source for every branch.
        originalBitmap = bitmap;

        if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("small")&&(ScreenUtils.getDensityBucket(this).equalsIgnoreCase("hdpi")||ScreenUtils.getDensityBucket(this).equalsIgnoreCase("mdpi"))) {
                wallpaperHeight = smallheight;
                wallpaperWidth = smallwidth;
                // For example a small mdpi screen records the small pair and crops or scales the
                // image toward smallwidth by smallheight.
                scaledBitmap = scaleAndCrop(originalBitmap, smallwidth, smallheight);
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("normal")&&(ScreenUtils.getDensityBucket(this).equalsIgnoreCase("hdpi")||ScreenUtils.getDensityBucket(this).equalsIgnoreCase("mdpi"))) {
                wallpaperHeight = smallheight;
                wallpaperWidth = smallwidth;
                scaledBitmap = scaleAndCrop(originalBitmap, smallwidth, smallheight);
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("normal")&&ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xhdpi")) {
                wallpaperHeight = medheight;
                wallpaperWidth = medwidth;
                scaledBitmap = scaleAndCrop(originalBitmap, medwidth, medheight);
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("normal")&&ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xxhdpi")) {
                wallpaperHeight = largeheight;
                wallpaperWidth = largewidth;
                scaledBitmap = scaleAndCrop(originalBitmap, largewidth, largeheight);
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("normal")&&ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xxxhdpi")) {
                // The max-size branches skip scaling, so scaledBitmap keeps the image's own pixels
                // while the recorded size is the max pair.
                wallpaperHeight = maxheight;
                wallpaperWidth = maxwidth;
                scaledBitmap = originalBitmap;
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("large")&&ScreenUtils.getDensityBucket(this).equalsIgnoreCase("hdpi")) {
                wallpaperHeight = medheight;
                wallpaperWidth = medwidth;
                scaledBitmap = scaleAndCrop(originalBitmap, medwidth, medheight);
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("large")&&(ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xxhdpi")||ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xhdpi"))) {
                wallpaperHeight = largeheight;
                wallpaperWidth = largewidth;
                scaledBitmap = scaleAndCrop(originalBitmap, largewidth, largeheight);
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("large")&&(ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xxxhdpi")||ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xxhdpi"))) {
                // xxhdpi was already caught by the previous branch for large screens, so this one
                // is reached only at xxxhdpi.
                wallpaperHeight = maxheight;
                wallpaperWidth = maxwidth;
                scaledBitmap = originalBitmap;
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("xlarge")&&ScreenUtils.getDensityBucket(this).equalsIgnoreCase("hdpi")) {
                wallpaperHeight = medheight;
                wallpaperWidth = medwidth;
                scaledBitmap = scaleAndCrop(originalBitmap, medwidth, medheight);
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("xlarge")&&(ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xxhdpi")||ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xhdpi"))) {
                wallpaperHeight = largeheight;
                wallpaperWidth = largewidth;
                scaledBitmap = scaleAndCrop(originalBitmap, largewidth, largeheight);
        } else if (ScreenUtils.getScreenSizeName(this).equalsIgnoreCase("xlarge")&&(ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xxxhdpi")||ScreenUtils.getDensityBucket(this).equalsIgnoreCase("xxhdpi"))) {
                wallpaperHeight = maxheight;
                wallpaperWidth = maxwidth;
                scaledBitmap = originalBitmap;
        } else {
            // Screen sizes or densities not listed above, such as ldpi, also fall back to the max
            // pair and the unscaled bitmap.
            wallpaperHeight = maxheight;
            wallpaperWidth = maxwidth;
            scaledBitmap = originalBitmap;
        }
    }

    /**
     * Scales by one factor for both sides, first so the width meets screenWidth, then more if the
     * height still falls short, then center-crops a too-tall result. Source 1000x2000 to
     * 1080x1920: factor 8 percent, height about 2160, enough, so it asks for 2160 high by 1080
     * wide and crops 120 rows from top and bottom to 1080x1920.
     */
    public final Bitmap scaleAndCrop(Bitmap bitmap, int screenWidth, int screenHeight) {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        // Percentage by which the image grows to reach the target width
        float xScaleFactor = (screenWidth - sourceWidth) / (float) sourceWidth * 100;
        float scaledHeight = xScaleFactor * sourceHeight / 100 + sourceHeight;
        float scaledWidth = screenWidth;

        // Grow further when the scaled height is still below the target height
        if (scaledHeight < screenHeight) {
            // The extra percent is the missing height over the source height. Source 2000x1000 to
            // 1080x1920: factor -46 gives height 540, short by 1380, so the factor rises by 138 to
            // 92, giving about 3840 by 1920.
            xScaleFactor = xScaleFactor + (screenHeight - scaledHeight) / sourceHeight * 100;
            scaledHeight = xScaleFactor * sourceHeight / 100 + sourceHeight;
            scaledWidth = sourceWidth + xScaleFactor * sourceWidth / 100;
        }
        // ImageScaler.resize is called with the height before the width.
        Bitmap scaledBitmap = ImageScaler.resize(bitmap, (int) scaledHeight, (int) scaledWidth);
        // Cropping depends only on the height; a result whose height is at or below the target,
        // like the 3840x1920 case, is returned uncropped.
        if (scaledBitmap.getHeight() > screenHeight) {
            // The offsets center the window: each is half of the excess, (width minus
            // screenWidth)/2 and (height minus screenHeight)/2.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, (scaledBitmap.getWidth() - screenWidth) / 2, (scaledBitmap.getHeight() - screenHeight) / 2, screenWidth, screenHeight);
        }

        return scaledBitmap;
    }
}
