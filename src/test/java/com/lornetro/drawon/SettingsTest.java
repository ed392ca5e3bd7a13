/*
 * Robolectric tests of SettingsActivity and the file helpers behind it: the usage-reports switch,
 * the cache and wallpaper sizes and clear buttons, FileSizeUtils.getSize and
 * ThemeApp.deleteRecursive. Settings is reached as a user would reach it: the drawer entry 500 of
 * MainActivity records an intent, and that intent is built into a live SettingsActivity. Files are
 * written before the sizes are refreshed so that each label and deletion can be checked against
 * known byte counts.
 */
package com.lornetro.drawon;

import static com.lornetro.drawon.AppLaunch.launch;
import static com.lornetro.drawon.AppLaunch.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.common.ThemePrefs;

import com.google.android.gms.analytics.GoogleAnalytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import util.FileSizeUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A process started while usage and crash reports are switched off. */
    public static class ReportsOffApp extends FreshProcessApp {
        @Override
        public void onCreate() {
            // The flag is written before super.onCreate so that startup already sees reports
            // switched off.
            ThemePrefs.setUsageTracked(this, false);
            super.onCreate();
        }
    }

    /**
     * Builds the activity from the intent MainActivity recorded, so it gets whatever extras the
     * app added; setup runs it through to resumed, and idle lets its posted work finish.
     */
    private static SettingsActivity openSettings() {
        MainActivity activity = launch();
        open(activity, 500L);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        AppLaunch.idle();
        return settings;
    }

    /**
     * Parent folders are made first because FileOutputStream cannot create them; the file gets the
     * given number of zero bytes.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    @Config(application = ReportsOffApp.class)
    public void reportsSwitchStoresAndStartsTheReporter() {
        SettingsActivity settings = openSettings();
        // With reports off at startup, Fabric is never initialized and Analytics is set to opt
        // out.
        assertFalse(Fabric.isInitialized());
        assertTrue(GoogleAnalytics.getInstance(settings).getAppOptOut());

        SwitchCompat usage = settings.findViewById(R.id.settings_usage);
        assertFalse(usage.isChecked());
        // Switching reports on stores the flag and initializes Fabric at once, without a restart.
        usage.performClick();
        assertTrue(ThemePrefs.isUsageTracked(settings));
        assertTrue(Fabric.isInitialized());

        // Switching off is checked only through the stored flag.
        usage.performClick();
        assertFalse(ThemePrefs.isUsageTracked(settings));
    }

    @Test
    public void clearsEmptyTheirFoldersAndSizes() throws IOException {
        File root = new File(Environment.getExternalStorageDirectory(), "DrawOn/DrawOnIcons");
        SettingsActivity settings = openSettings();
        write(new File(settings.getCacheDir(), "inner/a.bin"), 1000);
        write(new File(root, "cache/b.bin"), 2000);
        write(new File(root, "wallpaper/Dusk.png"), 3000);
        write(new File(root, "iconrequest/files/x.png"), 4000);
        // The sizes are refreshed by hand because the files were written after the screen opened.
        settings.showSizes();
        String zero = Formatter.formatShortFileSize(settings, 0);
        // The cache label is only checked to be non-zero, as the app cache folder may hold more
        // than the file written here.
        assertNotEquals(zero, text(settings, R.id.settings_cache_size));
        // The wallpaper label covers both folders: 3000 bytes in wallpaper plus 4000 in
        // iconrequest give 7000.
        assertEquals(Formatter.formatShortFileSize(settings, 7000), text(settings, R.id.settings_wallpaper_size));

        settings.findViewById(R.id.settings_clear_cache).performClick();
        assertFalse(new File(settings.getCacheDir(), "inner").exists());
        assertFalse(new File(root, "cache").exists());
        assertEquals(zero, text(settings, R.id.settings_cache_size));
        // Clearing the cache empties the app cache and root/cache but leaves the wallpaper folder.
        assertTrue(new File(root, "wallpaper/Dusk.png").exists());

        settings.findViewById(R.id.settings_clear_wallpapers).performClick();
        assertFalse(new File(root, "wallpaper").exists());
        // Clearing wallpapers removes both the wallpaper and the iconrequest folder.
        assertFalse(new File(root, "iconrequest").exists());
        assertEquals(zero, text(settings, R.id.settings_wallpaper_size));
    }

    @Test
    public void folderSizesAndDeletesStopAtTheFirstFailure() throws IOException {
        File dir = new File(launch().getCacheDir(), "tree");
        write(new File(dir, "a.bin"), 10);
        write(new File(dir, "sub/b.bin"), 20);
        write(new File(dir, "sub/deeper/c.bin"), 30);
        // The size adds up files at every depth: 10 + 20 + 30 = 60; for a plain file it is that
        // file's length.
        assertEquals(60, FileSizeUtils.getSize(dir));
        assertEquals(30, FileSizeUtils.getSize(new File(dir, "sub/deeper/c.bin")));

        // "ghost" cannot be deleted: "a.bin" before it goes, "sub" after it and the folder stay
        File listed = new File(dir.getPath()) {
            @Override
            public String[] list() {
                return new String[]{"a.bin", "ghost", "sub"};
            }
        };
        // The listing names a child that does not exist, so deletion reports false and stops
        // there.
        assertFalse(ThemeApp.deleteRecursive(listed));
        assertFalse(new File(dir, "a.bin").exists());
        assertTrue(new File(dir, "sub/deeper/c.bin").exists());

        // On the real folder every child deletes, so the whole tree and the folder itself go.
        assertTrue(ThemeApp.deleteRecursive(dir));
        assertFalse(dir.exists());
    }
}
