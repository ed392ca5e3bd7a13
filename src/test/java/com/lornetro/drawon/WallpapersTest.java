/*
 * Robolectric tests of the wallpaper flow against WallpaperServer, which runs for the whole class,
 * in native graphics mode so bitmaps hold real pixel sizes. They cover the manifest loaded into
 * categories, the grid leading to WallpaperFullActivity, saving and applying the image, a denied
 * storage permission, the category parser, and the viewer's scaling. openFirstWallpaper chains
 * launch, manifest wait, grid click and viewer build, and the save and deny tests start from it.
 */
package com.lornetro.drawon;

import static com.lornetro.drawon.AppLaunch.launch;
import static com.lornetro.drawon.AppLaunch.open;
import static com.lornetro.drawon.AppLaunch.shown;
import static com.lornetro.drawon.AppLaunch.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.model.Wallpaper;
import app.analytics.model.WallpaperCategory;
import app.icons.WallpaperFragment;
import app.picker.WallpaperCategories;
import app.wallpapers.WallpaperLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersTest {

    @BeforeClass
    public static void serve() throws Exception {
        // One server serves every test in the class; stopServing frees its port afterwards.
        WallpaperServer.start();
    }

    @AfterClass
    public static void stopServing() {
        WallpaperServer.stop();
    }

    /** Starts the app, waits for the manifest and taps the first wallpaper of the grid. */
    private static WallpaperFullActivity openFirstWallpaper() {
        MainActivity activity = launch();
        // The wallpaper entry needs the manifest; opening it before the manifest arrives gives the
        // no-connection dialog instead.
        waitUntil(() -> WallpaperLoader.loadWallpapers() != null);
        open(activity, 300L);
        assertTrue(shown(activity) instanceof WallpaperFragment);
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        // the title shows once the thumbnail has loaded
        waitUntil(() -> "Dusk".equals(((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wall_title)).getText().toString()));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The grid click only records an intent, so the viewer is built from that intent by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperFullActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Dusk", ((Wallpaper) intent.getSerializableExtra("wallpaper_activity_data")).name);
        final WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, intent).setup().get();
        // scaledBitmap is set only once the image has loaded, and the save and apply steps need
        // it.
        waitUntil(() -> full.scaledBitmap != null);
        return full;
    }

    @Test
    public void manifestFillsTheWallpaperList() {
        launch();
        waitUntil(() -> WallpaperLoader.loadWallpapers() != null);
        ArrayList<WallpaperCategory> categories = WallpaperLoader.loadWallpapers();
        // The three wallpapers fall into two categories, and "All" comes first with every
        // wallpaper.
        assertEquals(3, categories.size());
        assertEquals("All", categories.get(0).name);
        assertEquals(3, categories.get(0).wallpapers.size());
        assertEquals("Sky", categories.get(1).name);
        Wallpaper forest = categories.get(2).wallpapers.get(0);
        assertEquals("Forest", forest.name);
        assertEquals("DrawOn", forest.author);
        // Both URLs point at WallpaperServer's port on localhost.
        assertEquals("http://localhost:8765/images/forest_thumb.png", forest.thumbUrl);
        assertEquals("http://localhost:8765/images/forest.png", forest.url);
    }

    @Test
    public void wallpaperIsSavedAndApplied() throws Exception {
        // With the permission already granted, saving writes at once instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperFullActivity full = openFirstWallpaper();

        full.findViewById(R.id.wp_save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "DrawOn/DrawOnIcons/wallpaper/Dusk.png");
        // The saved file matches the served dusk.png byte for byte.
        assertArrayEquals(Files.readAllBytes(WallpaperServer.ROOT.resolve("images/dusk.png")), Files.readAllBytes(saved.toPath()));
        AppLaunch.idle();
        // The message names the full path of the saved file.
        assertTrue(AppLaunch.showsText(full.getWindow().getDecorView(), "Wallpaper Saved To, " + saved));

        // the default screen is normal mdpi: the small size, home and lock alike
        full.findViewById(R.id.wp_apply).performClick();
        AppLaunch.idle();
        WallpaperManager manager = WallpaperManager.getInstance(full);
        Bitmap home = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap lock = shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK);
        assertEquals(720, home.getWidth());
        assertEquals(1280, home.getHeight());
        assertEquals(720, lock.getWidth());
        assertEquals(1280, lock.getHeight());
        // Applying also leaves a cropped copy named Dusk_crop.png beside the saved file.
        assertTrue(new File(saved.getParentFile(), "Dusk_crop.png").isFile());
        assertTrue(full.isFinishing());
    }

    @Test
    public void applyWithoutALoadedImageKeepsTheViewerOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.name = "Gone";
        // The server has no gone.png and answers 404, so no image ever loads.
        wallpaper.url = "http://localhost:8765/images/gone.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperFullActivity.class)
                .putExtra("wallpaper_activity_data", wallpaper);
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, intent).setup().get();

        full.findViewById(R.id.wp_apply).performClick();
        AppLaunch.idle();
        assertFalse(full.isFinishing());
        // Apply does nothing without an image: the viewer stays open and no system wallpaper is
        // set.
        assertNull(shadowOf(WallpaperManager.getInstance(full)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void deniedStorageShowsSnackbarAndBackCloses() {
        WallpaperFullActivity full = openFirstWallpaper();
        full.findViewById(R.id.wp_save).performClick();
        // With no permission granted, saving asks for it with request code 2.
        assertEquals(2, shadowOf(full).getLastRequestedPermission().requestCode);
        // The denial is delivered by hand with that same request code.
        full.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AppLaunch.idle();
        assertTrue(AppLaunch.showsText(full.getWindow().getDecorView(), "Permission was Denied"));

        // The back button closes the viewer.
        full.findViewById(R.id.wp_back).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void parserPutsAllFirstOnlyForSeveralCategories() throws Exception {
        WallpaperCategories.CategoryParser parser = new WallpaperCategories.CategoryParser();
        String one = "{\"name\":\"Sky\",\"wallpaper\":[{\"name\":\"Dusk\",\"url\":\"u1\"}]}";
        String two = "{\"name\":\"Earth\",\"wallpaper\":[{\"name\":\"Forest\",\"url\":\"u2\"}]}";

        ArrayList<WallpaperCategory> single = parser.parseCategories(new JSONObject("{\"wallpapers\":{\"category\":[" + one + "]}}"));
        // A single category comes back alone, with no "All" added.
        assertEquals(1, single.size());
        assertEquals("Sky", single.get(0).name);

        ArrayList<WallpaperCategory> several = parser.parseCategories(new JSONObject("{\"wallpapers\":{\"category\":[" + one + "," + two + "]}}"));
        // With two categories, "All" comes first and lists every wallpaper in category order.
        assertEquals(3, several.size());
        assertEquals("All", several.get(0).name);
        assertEquals("Dusk", several.get(0).wallpapers.get(0).name);
        assertEquals("Forest", several.get(0).wallpapers.get(1).name);

        // An entry that is not an object, here "x", makes the whole parse return null.
        assertEquals(null, parser.parseCategories(new JSONObject("{\"wallpapers\":{\"category\":[" + one + ",\"x\"]}}")));
    }

    @Test
    @Config(qualifiers = "normal-xxhdpi")
    public void scalingFollowsScreenSizeAndDensity() {
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.url = "http://localhost:8765/images/dusk.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperFullActivity.class)
                .putExtra("wallpaper_activity_data", wallpaper);
        // Built without create, because scaleAndCrop needs no lifecycle.
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class, intent).get();

        // taller than the target: grows to the width, then the centre height is cropped
        Bitmap tall = full.scaleAndCrop(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888), 1080, 1920);
        // Width decides: 1080 / 1000 = 1.08 gives 1080 x 2160, then the centre 1920 rows are kept.
        assertEquals(1080, tall.getWidth());
        assertEquals(1920, tall.getHeight());
        // wider than the target: grows until the height fits and keeps its width
        Bitmap wide = full.scaleAndCrop(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 1080, 1920);
        // Height decides: 1920 / 500 = 3.84 gives 3840 x 1920, and no width is cut.
        assertEquals(3840, wide.getWidth());
        assertEquals(1920, wide.getHeight());

        // normal xxhdpi takes the large size
        full = Robolectric.buildActivity(WallpaperFullActivity.class, intent).create().get();
        Bitmap source = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        full.applyDensityScaling(source);
        // The 360 x 640 source scales to 1440 x 2560, and originalBitmap stays the same object
        // that was passed in.
        assertEquals(1440, full.wallpaperWidth);
        assertEquals(2560, full.scaledBitmap.getHeight());
        assertSame(source, full.originalBitmap);
    }
}
