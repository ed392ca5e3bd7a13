/*
 * Starts MainActivity with a launcher intent and lets two seconds of main-looper time pass. Then
 * it prints the toolbar title and each drawer entry's name, draws the window's decor view into a
 * bitmap and saves it as a PNG. It makes no assertions and fails only if a step throws.
 */
package com.lornetro.drawon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Android's launch of the app, hosted by Robolectric. Prints the
 * toolbar title and the drawer entries, and saves the window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lornetro.drawon", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Moving the clock forward lets delayed startup tasks run before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        System.out.println("Toolbar title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (IDrawerItem item : activity.drawer.getDrawerItems()) {
            // Entries that are not Nameable print as a row of dashes.
            System.out.println("Drawer: " + (item instanceof Nameable
                    ? ((Nameable) item).getName().getText(activity) : "----"));
        }

        View root = activity.getWindow().getDecorView();
        // setup has already laid the view out, so its size comes from the screen set in @Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw produce real pixels instead of an empty bitmap.
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // folders.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as target/start.png");
    }
}
