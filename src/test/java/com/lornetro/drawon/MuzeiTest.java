/*
 * Tests the Muzei art source and the duration picker. The art source is driven with the start
 * command the application sent at startup, first with no list and no server, then against a local
 * wallpaper server. The checks cover the published artwork and that each further command changes
 * it. The picker test sets a duration and reads what its listener gets.
 */
package com.lornetro.drawon;

import static com.lornetro.drawon.AppLaunch.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import app.picker.CommonUtils;
import app.picker.MuzeiPickerBuilder;
import app.picker.MuzeiPickerDialog;

import com.google.android.apps.muzei.api.Artwork;
import com.lornetro.drawon.muzei.ArtSource;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MuzeiTest {

    /** The command ThemeApp.onCreate sent, handled by a new ArtSource. */
    private static Artwork nextArtwork(Intent command) {
        // Each call builds a new service instance, so the artwork read is the one this single
        // command produced.
        ArtSource source = Robolectric.buildService(ArtSource.class, command).create().startCommand(0, 1).get();
        return source.getCurrentArtwork();
    }

    @Test
    public void artSourcePublishesAWallpaperOfTheList() throws Exception {
        // The application's startup queued this service start; the test reuses its intent as the
        // command.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ArtSource.class.getName(), command.getComponent().getClassName());
        assertEquals(1001, command.getIntExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", 0));

        // no list loaded yet, and the server down: nothing to publish
        assertNull(nextArtwork(command));

        // the command fetches the manifest itself; the next one publishes another wallpaper
        WallpaperServer.start();
        try {
            // The command with start id 1 fetches the wallpaper list from the local server and
            // publishes one of its three entries.
            ServiceController<ArtSource> source = Robolectric.buildService(ArtSource.class, command).create().startCommand(0, 1);
            Artwork artwork = source.get().getCurrentArtwork();
            assertTrue(Arrays.asList("Dusk", "Forest", "Ember").contains(artwork.getTitle()));
            assertEquals("DrawOn", artwork.getByline());
            // The image path is the lower-cased title plus .png under the server's images folder,
            // so Forest gives forest.png.
            assertEquals("http://localhost:8765/images/" + artwork.getTitle().toLowerCase() + ".png", artwork.getImageUri().toString());
            // Ten more commands, start ids 2 to 11, and each must publish a title different from
            // the one shown just before it.
            for (int startId = 2; startId < 12; startId++) {
                String shown = source.get().getCurrentArtwork().getTitle();
                assertNotEquals(shown, source.startCommand(0, startId).get().getCurrentArtwork().getTitle());
            }
        } finally {
            WallpaperServer.stop();
        }
    }

    @Test
    public void pickerDialogReturnsTheSetDuration() {
        MainActivity activity = launch();
        final ArrayList<int[]> results = new ArrayList<>();
        MuzeiPickerBuilder builder = new MuzeiPickerBuilder()
                .setFragmentManager(activity.getSupportFragmentManager())
                .setThemeResId(R.style.MuzeiTheme);
        builder.mListeners.add(new MuzeiPickerDialog.TimeSetListener() {
            @Override
            public void onTimeSet(int referenceKey, int hourOfDay, int minute, int second) {
                results.add(new int[]{referenceKey, hourOfDay, minute, second});
            }
        });
        builder.show();
        AppLaunch.idle();

        MuzeiPickerDialog dialog = (MuzeiPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("hms_dialog");
        assertTrue(dialog.getDialog().isShowing());
        Button set = dialog.setButton;
        // Set starts disabled and is enabled by updateSetButton once the pickers hold 1 h 2 min 3
        // s.
        assertFalse(set.isEnabled());
        // the theme's text colour
        assertEquals(activity.getResources().getColor(R.color.textdark), set.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.textdark), dialog.picker.labels[0].getCurrentTextColor());

        dialog.picker.hours.setValue(1);
        dialog.picker.minutes.setValue(2);
        dialog.picker.seconds.setValue(3);
        dialog.picker.updateSetButton();
        assertTrue(set.isEnabled());
        set.performClick();
        AppLaunch.idle();
        assertEquals(1, results.size());
        // One callback with reference key 0, then hours, minutes and seconds as set; afterwards
        // the dialog fragment is gone.
        assertArrayEquals(new int[]{0, 1, 2, 3}, results.get(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("hms_dialog"));
    }

    @Test
    public void durationsFormatWithAndWithoutSeconds() {
        // 3725000 ms is 3725 s, that is 1 h, 2 min and 5 s, written 1h02m05s with two-digit
        // minutes and seconds; 3720000 ms is exactly 1 h 2 min, and there the seconds part is left
        // off.
        assertEquals("1h02m05s", CommonUtils.formatDuration(3725000));
        assertEquals("1h02", CommonUtils.formatDuration(3720000));
    }
}
