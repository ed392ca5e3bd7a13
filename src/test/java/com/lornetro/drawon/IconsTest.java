/*
 * Covers the icon browser, its search provider and its use as an icon picker. The tests tap icons
 * in the visible pager page and read the name from the latest dialog. They query suggestions by
 * prefix and feed row ids back as view intents, and check what a picker launch returns. The last
 * two drive the pager adapter and the load task directly.
 */
package com.lornetro.drawon;

import static com.lornetro.drawon.AppLaunch.idleFor;
import static com.lornetro.drawon.AppLaunch.launch;
import static com.lornetro.drawon.AppLaunch.open;
import static com.lornetro.drawon.AppLaunch.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.flags.IconPickerMode;
import app.flags.ui.IconsGridFragment;
import app.icons.IconsFragment;
import app.icons.ui.IconsPagerAdapter;
import app.icons2.IconPackLoadTask;
import app.icons2.IconRegistry;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IconsTest {

    /**
     * Suggestion URI for the search provider; suggest appends the typed prefix as a path segment
     * and a limit of 50.
     */
    private static final Uri SUGGEST = Uri.parse("content://com.lornetro.drawon.IconSearchProvider/search_suggest_query");

    /**
     * getIdentifier gives 0 when this package has no drawable of that name.
     */
    private static int drawable(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "com.lornetro.drawon");
    }

    private static MainActivity openIcons() {
        MainActivity activity = launch();
        open(activity, 400L);
        assertTrue(shown(activity) instanceof IconsFragment);
        return activity;
    }

    /** The grid page the pager shows. */
    private static IconsGridFragment page(MainActivity activity) {
        // The pager keeps neighbouring pages as child fragments too; the one whose user-visible
        // hint is set is the page on screen.
        for (Fragment fragment : shown(activity).getChildFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return (IconsGridFragment) fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static void tapIcon(MainActivity activity, int position) {
        RecyclerView grid = page(activity).recyclerView;
        idleFor(100);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppLaunch.idle();
    }

    private static String dialogName() {
        // Reads the icon_name text from the latest dialog's custom view, failing if that dialog is
        // no longer showing.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.getCustomView().findViewById(R.id.icon_name)).getText().toString();
    }

    private static Cursor suggest(String prefix) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(
                SUGGEST.buildUpon().appendPath(prefix).appendQueryParameter("limit", "50").build(), null, null, null, null);
    }

    @Test
    public void iconsShowSevenCategoryTabsWithTheirGrids() {
        MainActivity activity = openIcons();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(7, tabs.getTabCount());
        assertEquals(activity.getString(R.string.icon_section1), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.icon_section7), tabs.getTabAt(6).getText().toString());

        tabs.getTabAt(1).select();
        idleFor(100);
        // Tab 1, the second section, lists exactly camera, messages and phone in that order, with
        // one grid cell each.
        assertEquals(Arrays.asList(drawable("ic_camera"), drawable("ic_messages"), drawable("ic_phone")), page(activity).iconIds);
        assertEquals(3, page(activity).recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void tappedIconShowsItsIndexedName() {
        MainActivity activity = openIcons();
        tapIcon(activity, 0);
        assertEquals("Camera", dialogName());

        // before the index holds the icon, the snackbar asks to wait
        ShadowDialog.getLatestDialog().dismiss();
        // Emptying the drawon table removes every indexed name, so the next tap finds no name and
        // the snackbar appears instead; the extra idle gives it time to show.
        ThemeApp.helper.getWritableDatabase().execSQL("DELETE FROM drawon");
        tapIcon(activity, 1);
        idleFor(500);
        assertTrue(AppLaunch.showsText(activity.getWindow().getDecorView(), "Phone is still indexing the icons, please try again in some seconds"));
    }

    @Test
    public void searchSuggestsByPrefixAndShowsTheChosenIcon() {
        MainActivity activity = launch();
        Cursor cursor = suggest("cal");
        assertEquals(2, cursor.getCount());
        ArrayList<String> names = new ArrayList<>();
        // The loop reads before its first moveToNext, so it relies on the cursor coming back
        // already on its first row; the single-row reads below rely on the same.
        do {
            names.add(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        } while (cursor.moveToNext());
        assertTrue(names.containsAll(Arrays.asList("Calendar", "Calendar Alt")));

        Cursor camera = suggest("cam");
        String rowId = camera.getString(camera.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        // The icon column carries the drawable's resource id as a decimal string, and the intent
        // data id is the row id the view intent below ends with.
        assertEquals(String.valueOf(drawable("ic_camera")), camera.getString(camera.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1)));

        // the suggestion's intent, as searchable.xml builds it
        AppLaunch.controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://com.lornetro.drawon.IconSearchProvider/icons/" + rowId)));
        AppLaunch.idle();
        assertEquals("Camera", dialogName());
        ImageView icon = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.icon);
        assertEquals(drawable("ic_camera"), shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A row id that matches no indexed icon gives the no-name toast.
        AppLaunch.controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://com.lornetro.drawon.IconSearchProvider/icons/9999")));
        assertEquals("No name for this icon!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerReturnsTheTappedIconOnce() {
        // Launching with the ADW pick-icon action turns on picker mode; the long idle lets the
        // icons screen and its pages finish loading.
        MainActivity activity = launch(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON"));
        idleFor(2000);
        assertTrue(shown(activity) instanceof IconsFragment);
        assertTrue(IconPickerMode.getEnabled());

        tapIcon(activity, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The picked icon comes back as a ShortcutIconResource naming this package's drawable in
        // package:type/name form, with the same name under the ADW extra and a non-null icon
        // extra.
        Intent.ShortcutIconResource resource = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.lornetro.drawon", resource.packageName);
        assertEquals("com.lornetro.drawon:drawable/ic_camera", resource.resourceName);
        assertEquals("com.lornetro.drawon:drawable/ic_camera", result.getStringExtra("org.adw.launcher.docks.RESOURCE_NAME"));
        assertNotNull(result.getParcelableExtra("icon"));
        assertTrue(activity.isFinishing());

        // one-shot: the next tap shows the name instead
        assertFalse(IconPickerMode.getEnabled());
        tapIcon(activity, 1);
        assertEquals("Gmail", dialogName());
    }

    @Test
    public void pickedSearchResultReturnsItsIcon() {
        // ACTION_GET_CONTENT also starts in picker mode, so a chosen search result is returned as
        // the activity's result.
        MainActivity activity = launch(new Intent(Intent.ACTION_GET_CONTENT));
        idleFor(2000);
        Cursor chess = suggest("ches");
        String rowId = chess.getString(chess.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        AppLaunch.controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://com.lornetro.drawon.IconSearchProvider/icons/" + rowId)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("com.lornetro.drawon:drawable/ic_chess", ((Intent.ShortcutIconResource) shadowOf(activity).getResultIntent()
                .getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
    }

    @Test
    public void pagesWithoutTheNewIconsPageShiftLeft() {
        MainActivity activity = launch();
        // A fresh adapter on the activity's fragment manager; as built it has seven pages, the
        // first holding the new icons list under the IconsGrid argument.
        IconsPagerAdapter adapter = new IconsPagerAdapter(activity.getSupportFragmentManager(), activity);
        assertEquals(7, adapter.getCount());
        assertEquals(IconRegistry.getNewIcons(), adapter.getItem(0).getArguments().getSerializable("IconsGrid"));

        // Variant 1 drops the new icons page, so every later page moves one to the left: index 0
        // becomes section 2 with the app icons, index 5 section 7, six pages in all.
        adapter.variant = 1;
        assertEquals(6, adapter.getCount());
        assertEquals(activity.getString(R.string.icon_section2), adapter.getPageTitle(0));
        assertEquals(IconRegistry.getAppIcons(), adapter.getItem(0).getArguments().getSerializable("IconsGrid"));
        assertEquals(activity.getString(R.string.icon_section7), adapter.getPageTitle(5));
    }

    @Test
    public void unknownDrawableNamesAreSkipped() {
        final Context app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        // Resources that answer icon_pack_apps with one name lacking a drawable between two that
        // have one, and defer every other array to the real resources.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return id == R.array.icon_pack_apps ? new String[]{"ic_camera", "no_such_icon", "ic_phone"} : base.getStringArray(id);
            }
        };
        IconPackLoadTask task = new IconPackLoadTask();
        task.setContext(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        });
        // Called directly on the test thread, so the registry is filled when it returns.
        task.doInBackground();
        // no_such_icon resolves to 0 and is left out, keeping the other two in their order.
        assertEquals(Arrays.asList(drawable("ic_camera"), drawable("ic_phone")), IconRegistry.getAppIcons());
    }
}
