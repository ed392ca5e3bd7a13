/*
 * Robolectric tests that drive MainActivity through the AppLaunch helpers: launch starts it, open
 * picks a drawer entry by its identifier, shown returns the fragment on screen, and idle or
 * idleFor let queued work run before a check. Each effect is read back from the toolbar title, the
 * intent Robolectric recorded as the next started activity, the newest dialog, or the newest
 * toast. The last test calls UpdateChecker directly on a preference file, and its return values
 * also decide whether a launch shows the changelog.
 */
package com.lornetro.drawon;

import static com.lornetro.drawon.AppLaunch.idleFor;
import static com.lornetro.drawon.AppLaunch.launch;
import static com.lornetro.drawon.AppLaunch.open;
import static com.lornetro.drawon.AppLaunch.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.common.ThemeManager;
import app.common.UpdateChecker;
import app.icons.ApplyFragment;
import app.icons.ContactFragment;
import app.icons.HelpFragment;
import app.icons.HomeFragment;
import app.icons.IconRequestFragment;
import app.icons.IconsFragment;
import app.wallpapers.LoadingFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Reads the toolbar's title as text, which each screen sets when it is opened.
     */
    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Fails unless the newest recorded dialog is a MaterialDialog that is showing and whose custom
     * view has a WebView with id webview; returns the URL that WebView loaded last.
     */
    private static String changelogUrl() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return shadowOf((WebView) dialog.getCustomView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void drawerEntriesShowTheirScreensWithTitles() {
        MainActivity activity = launch();
        // Each row holds a drawer identifier, the fragment class it must show and the string
        // resource its title must equal; the casts in the loop depend on this column order.
        Object[][] screens = {{200L, ApplyFragment.class, R.string.drawer_apply},
                {600L, IconRequestFragment.class, R.string.drawer_request},
                {601L, ContactFragment.class, R.string.drawer_contact},
                {100L, HomeFragment.class, R.string.drawer_home}};
        for (Object[] screen : screens) {
            open(activity, (Long) screen[0]);
            assertEquals(screen[1], shown(activity).getClass());
            assertEquals(activity.getString((Integer) screen[2]), title(activity));
        }

        // Icons: the loading screen first when the icon lists are not ready, else the icons at once
        app.flags.IconsLoaded.setEnabled(false);
        open(activity, 400L);
        assertTrue(shown(activity) instanceof LoadingFragment);
        // The loading screen hands over to IconsFragment only after queued work runs, so the check
        // waits first and a check right after open would still see LoadingFragment.
        idleFor(2000);
        assertTrue(shown(activity) instanceof IconsFragment);
        assertEquals(activity.getString(R.string.drawer_icons), title(activity));

        open(activity, 500L);
        // This entry starts SettingsActivity instead of swapping fragments; getNextStartedActivity
        // removes the intent it returns, so later reads see only newer intents.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        open(activity, 602L);
        // The community entry starts a plain ACTION_VIEW intent whose data is the
        // R.string.app_gplus link.
        Intent community = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, community.getAction());
        assertEquals(activity.getString(R.string.app_gplus), community.getDataString());

        open(activity, 604L);
        // No theme was saved, so the light changelog asset is the one loaded.
        assertEquals("file:///android_asset/changelog_light.html", changelogUrl());
    }

    @Test
    public void communityWithoutViewerShowsToast() {
        MainActivity activity = launch();
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, and the app answers with this toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        open(activity, 602L);
        assertEquals("Cannot Find Play Store to open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsHomeThenLeaves() {
        MainActivity activity = launch();
        // The activity's drawer field exposes the DrawerLayout, which the test opens and closes
        // without animation.
        DrawerLayout drawer = activity.drawer.getDrawerLayout();
        open(activity, 601L);
        // with the drawer open, back only closes it (its slide does not run here, so it is ended by hand)
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        AppLaunch.idle();
        assertTrue(shown(activity) instanceof ContactFragment);
        drawer.closeDrawer(GravityCompat.START, false);

        // With the drawer closed on a screen other than Home, back goes to Home and keeps the
        // activity alive.
        activity.onBackPressed();
        AppLaunch.idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Home", title(activity));
        assertFalse(activity.isFinishing());

        // On Home with the drawer open, back still only closes the drawer.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        // Only on Home with the drawer closed does back finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeCardButtonAndDelayedRows() {
        MainActivity activity = launch();
        View back = activity.findViewById(R.id.card_back);
        // With no theme saved, the card uses the light background; the cast needs the background
        // to be a plain colour.
        assertEquals(activity.getResources().getColor(R.color.cardview_light_background),
                ((ColorDrawable) back.getBackground()).getColor());
        // Both rows start hidden and appear only after a delay of no more than 500 ms.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.row1).getVisibility());
        idleFor(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.row1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.row2).getVisibility());

        activity.findViewById(R.id.button1).performClick();
        // The first card button opens R.string.app_card1_link in a viewer.
        assertEquals(activity.getString(R.string.app_card1_link), shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.button1).performClick();
        assertEquals("Cannot Find Play Store to open", ShadowToast.getTextOfLatestToast());

        // a dark theme index gives the dark card
        ThemeManager.saveTheme(activity, 1);
        // Leaving Home and opening it again builds the card anew, so it reads the theme index just
        // saved.
        open(activity, 601L);
        open(activity, 100L);
        assertEquals(activity.getResources().getColor(R.color.cardview_dark_background),
                ((ColorDrawable) activity.findViewById(R.id.card_back).getBackground()).getColor());
    }

    @Test
    public void contactCardsMailAndOpenLinks() {
        MainActivity activity = launch();
        open(activity, 601L);

        // The email card sends ACTION_SEND with the app's address as a one-entry array and the app
        // name as subject.
        activity.findViewById(R.id.contact_email).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.app_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Parallel arrays: the card at index i must open the link at the same index.
        int[] cards = {R.id.contact_gplus, R.id.contact_twitter, R.id.contact_facebook};
        int[] links = {R.string.app_gplus2, R.string.app_twitter, R.string.app_facebook};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(activity.getString(links[i]), view.getDataString());
        }
    }

    @Test
    public void helpSpinnerShowsTheChosenLauncher() {
        MainActivity activity = launch();
        open(activity, 603L);
        assertTrue(shown(activity) instanceof HelpFragment);
        // The spinner is found through the activity, not the fragment; it is visible on Help and
        // is GONE again once Home is open.
        Spinner spinner = activity.findViewById(R.id.spinner_nav);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        String[] launchers = activity.getResources().getStringArray(R.array.launchers);
        // The adapter holds one entry per string in R.array.launchers.
        assertEquals(launchers.length, spinner.getAdapter().getCount());

        // Position 6 is expected to be Nova: the title string, the two detail arrays at index 6
        // and the launcher_nova drawable all follow the same position.
        spinner.setSelection(6);
        // The selection callback runs as queued work, so the views are read only after idling.
        AppLaunch.idle();
        assertEquals(activity.getString(R.string.applynova), ((TextView) activity.findViewById(R.id.help_title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.launchersDetails_help)[6],
                ((TextView) activity.findViewById(R.id.help_content)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.launchersDetails_help_icons)[6],
                ((TextView) activity.findViewById(R.id.help_content_icon)).getText().toString());
        assertEquals(R.drawable.launcher_nova,
                shadowOf(((ImageView) activity.findViewById(R.id.help_icon)).getDrawable()).getCreatedFromResId());

        open(activity, 100L);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void changelogFollowsThemeAndUpdate() {
        // At start the changelog opens only after an update
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        Context context = RuntimeEnvironment.getApplication();
        // Storing build number 0 in the preference file named by R.string.theme_title makes the
        // next launch count as an update, because the installed versionCode of 1 is higher.
        context.getSharedPreferences(context.getString(R.string.theme_title), Context.MODE_PRIVATE)
                .edit().putInt("Build Number", 0).commit();
        MainActivity activity = launch();
        assertEquals("file:///android_asset/changelog_light.html", changelogUrl());

        // After theme index 1 is saved, the changelog entry loads the dark asset.
        ThemeManager.saveTheme(activity, 1);
        open(activity, 604L);
        assertEquals("file:///android_asset/changelog_dark.html", changelogUrl());
    }

    @Test
    public void updateCheckerComparesAndStores() {
        Context context = RuntimeEnvironment.getApplication();
        // A separate "check" file keeps this test apart from the preferences the app itself reads.
        SharedPreferences pref = context.getSharedPreferences("check", Context.MODE_PRIVATE);
        // installed versionCode 1 is not above the default 1
        assertEquals(1, UpdateChecker.checkForUpdate(context, pref));
        pref.edit().putInt("Build Number", 0).commit();
        // Stored 0 is below installed 1, so the call returns 0 and writes 1 back; the next call
        // then finds them equal and returns 1.
        assertEquals(0, UpdateChecker.checkForUpdate(context, pref));
        assertEquals(1, pref.getInt("Build Number", -1));
        assertEquals(1, UpdateChecker.checkForUpdate(context, pref));
    }
}
