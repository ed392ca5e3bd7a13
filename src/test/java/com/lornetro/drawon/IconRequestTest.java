/*
 * Tests the icon request screen end to end. Fake apps are installed through the shadow package
 * manager and the screen is opened from the drawer. The tests check which apps are listed and in
 * what order, that a swipe drops one, and that Send zips a PNG per app plus an appfilter.xml for
 * an email chooser. They also check that a recreate adds no duplicates, a denied storage
 * permission leaves the list empty, and a malformed appfilter entry excludes nothing.
 */
package com.lornetro.drawon;

import static com.lornetro.drawon.AppLaunch.launch;
import static com.lornetro.drawon.AppLaunch.open;
import static com.lornetro.drawon.AppLaunch.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.icons.IconRequestFragment;
import app.icons.ui.IconItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class IconRequestTest {

    /** Adds an installed app with one launcher activity. */
    private static void installApp(String label, String packageName, String activity) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        ActivityInfo info = new ActivityInfo();
        info.packageName = packageName;
        info.name = activity;
        info.applicationInfo = app;
        info.nonLocalizedLabel = label;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = app;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(pkg);
        packages.addOrUpdateActivity(info);
        // an adaptive-style icon: not a bitmap, drawn at its own size
        GradientDrawable icon = new GradientDrawable();
        icon.setSize(48, 48);
        icon.setColor(0xFF3F51B5);
        packages.setApplicationIcon(packageName, icon);
        // The MAIN plus LAUNCHER filter makes the activity show up as a launcher activity, and its
        // component is what the request zip and email text name.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(new ComponentName(packageName, activity), launcher);
    }

    private static void installApps() {
        // Granting storage write up front keeps the fragment from asking for it, so the list loads
        // at once; deniedStorageStopsTheList skips this and gets the request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installApp("Zebra", "com.example.zebra", "com.example.zebra.Main");
        // listed in res/raw/appfilter
        installApp("Camera", "com.android.camera", "com.android.camera.Camera");
        installApp("apple", "com.example.apple", "com.example.apple.Main");
        installApp("Banana Split", "com.example.banana", "com.example.banana.Main");
    }

    /**
     * Reads the titles straight from the fragment's list field, in its order, so the assertions
     * check the sort too.
     */
    private static List<String> titles(IconRequestFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (IconItem item : fragment.appList) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static IconRequestFragment openRequest(MainActivity activity) {
        // 600L is the identifier of the first secondary drawer item (594 plus index 6); the short
        // idle afterwards lets the list bind its rows.
        open(activity, 600L);
        IconRequestFragment fragment = (IconRequestFragment) shown(activity);
        AppLaunch.idleFor(100);
        return fragment;
    }

    @Test
    public void listsUnthemedAppsSwipesAndSendsTheZip() throws Exception {
        installApps();
        MainActivity activity = launch();
        IconRequestFragment fragment = openRequest(activity);
        // the pack's own app is not offered
        assertEquals(Arrays.asList("apple", "Banana Split", "Zebra"), titles(fragment));
        assertEquals(3, fragment.iconAdapter.getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.base_progressSpinner).getVisibility());

        // swipe "apple" away through the list's own touch callback
        RecyclerView list = fragment.recyclerView;
        // ItemTouchHelper attaches itself as an item decoration, so scanning the decorations finds
        // it; its callback is private, hence the reflection on mCallback.
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("Banana Split", "Zebra"), titles(fragment));
        assertEquals(2, fragment.iconAdapter.getItemCount());

        // the Send item of the toolbar's menu; back leaves the progress dialog up while it works
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_send, 0);
        // Running one task at a time stops as soon as the progress dialog fragment is added, so
        // the dialog can be checked while the zip work is still pending.
        while (activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ICON") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog progress = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ICON")).getDialog();
        // The dialog must stay up after back, so the send cannot be dismissed midway.
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        AppLaunch.idle();

        // The zip lands in the request folder, named by the device and Android release rather than
        // by anything in the request.
        File zip = new File(IconRequestFragment.requestFolder, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        List<String> entries = new ArrayList<>();
        String appfilter;
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                entries.add(entry.getName());
            }
            try (InputStream in = file.getInputStream(file.getEntry("files/appfilter.xml"))) {
                appfilter = new String(in.readAllBytes(), "UTF-8");
            }
        }
        // Sorting makes the comparison independent of the order the entries were written in. PNG
        // names are the titles lower-cased with spaces turned to underscores, so Banana Split
        // gives banana_split.png, and apple has none since it was swiped away.
        entries.sort(null);
        assertEquals(Arrays.asList("files/appfilter.xml", "files/banana_split.png", "files/zebra.png"), entries);
        assertTrue(appfilter.contains("<item component=\"ComponentInfo{com.example.banana/com.example.banana.Main}\" drawable=\"banana_split\"/>"));
        assertFalse(new File(IconRequestFragment.requestFilesFolder).exists());

        // The send goes out as a chooser wrapping an ACTION_SEND to the pack's email address, with
        // the zip as a file URI stream and a body listing each app's title, then its component on
        // the next line.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.app_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Uri.parse("file://" + zip.getPath()), email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Zebra\ncom.example.zebra/com.example.zebra.Main\n"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ICON") == null
                || !((dialogs.ProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG_ICON")).progressDialog.isShowing());
    }

    @Test
    public void rotationListsEachAppOnce() {
        installApps();
        openRequest(launch());
        // Recreating the activity, as a rotation does, builds the screen again; the list read from
        // the new activity must hold each app once.
        AppLaunch.controller.recreate();
        AppLaunch.idle();
        assertEquals(Arrays.asList("apple", "Banana Split", "Zebra"), titles((IconRequestFragment) shown(AppLaunch.controller.get())));
    }

    @Test
    public void deniedStorageStopsTheList() {
        MainActivity activity = launch();
        IconRequestFragment fragment = openRequest(activity);
        // The fragment asks for storage with request code 2; the activity adds its own bits above
        // the low eight, so masking with 0xff recovers the fragment's code.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode & 0xff);
        fragment.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AppLaunch.idle();
        assertTrue(AppLaunch.showsText(activity.getWindow().getDecorView(), "Permission was Denied"));
        // The spinner ends INVISIBLE on denial, while a successful load leaves it GONE, as the
        // first test checks.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.base_progressSpinner).getVisibility());
        assertTrue(fragment.appList.isEmpty());
    }

    /** MainActivity whose res/raw/appfilter holds one good and one malformed component. */
    public static class MalformedFilterActivity extends MainActivity {
        public Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                final Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        // Every raw resource id yields this same XML, so the appfilter the screen
                        // reads holds only these two items; the second component lacks the slash
                        // between package and class.
                        return new ByteArrayInputStream(("<resources>"
                                + "<item component=\"ComponentInfo{com.example.zebra/com.example.zebra.Main}\" drawable=\"zebra\"/>"
                                + "<item component=\"ComponentInfo{com.example.apple}\" drawable=\"apple\"/>"
                                + "</resources>").getBytes());
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void appfilterSkipsMalformedComponents() {
        installApps();
        // An explicit intent naming the subclass, so the activity is created as
        // MalformedFilterActivity; setup carries it through create, start and resume.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.lornetro.drawon", MalformedFilterActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MalformedFilterActivity.class, intent).setup().get();
        AppLaunch.idle();
        IconRequestFragment fragment = openRequest(activity);
        // Zebra is themed; the malformed entry excludes nothing, so apple and Camera stay
        assertEquals(Arrays.asList("apple", "Banana Split", "Camera"), titles(fragment));
    }
}
