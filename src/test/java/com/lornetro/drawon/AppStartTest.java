/*
 * Launches the app and checks where it starts: the application object has set up its shared
 * context, database helper and image loader, the home fragment is on screen, and the navigation
 * drawer holds its items in a fixed order with fixed identifiers.
 */
package com.lornetro.drawon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.icons.HomeFragment;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnHomeWithTheDrawer() {
        MainActivity activity = AppLaunch.launch();

        // ThemeApp.onCreate has run
        assertSame(activity.getApplicationContext(), ThemeApp.getAppContext());
        assertNotNull(ThemeApp.helper);
        assertTrue(ImageLoader.getInstance().isInited());

        assertTrue(AppLaunch.shown(activity) instanceof HomeFragment);

        List<IDrawerItem> items = activity.drawer.getDrawerItems();
        // Eleven items: five primary ones with identifiers 100 to 500, a divider at index 5, then
        // five secondary ones whose identifier is 594 plus the index, so 600 for index 6 up to 604
        // for index 10.
        assertEquals(11, items.size());
        for (int i = 0; i < 5; i++) {
            assertTrue(items.get(i) instanceof PrimaryDrawerItem);
            assertEquals(100L * (i + 1), items.get(i).getIdentifier());
        }
        assertTrue(items.get(5) instanceof DividerDrawerItem);
        for (int i = 6; i < 11; i++) {
            assertTrue(items.get(i) instanceof SecondaryDrawerItem);
            assertEquals(594L + i, items.get(i).getIdentifier());
        }
    }
}
