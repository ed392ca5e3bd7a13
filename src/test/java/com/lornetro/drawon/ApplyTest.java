/*
 * Exercises applying the icon pack through third-party launchers. One test installs fake launcher
 * packages, opens the launcher list from the drawer and clicks cards, checking the intent sent to
 * an installed launcher and the toasts for a missing one or one with nothing to start. The other
 * test calls ThemeApplier directly and checks that the launcher title decides between starting an
 * activity and sending a broadcast.
 */
package com.lornetro.drawon;

import static com.lornetro.drawon.AppLaunch.idleFor;
import static com.lornetro.drawon.AppLaunch.launch;
import static com.lornetro.drawon.AppLaunch.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ThemeApplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    /**
     * Registers only a bare package with the shadow package manager, with no activities, so the
     * app sees it as installed but can resolve nothing inside it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static RecyclerView.ViewHolder card(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Scrolling and then idling lets the list bind the card, since
        // findViewHolderForAdapterPosition gives null for a position with no bound view.
        list.scrollToPosition(position);
        idleFor(100);
        // past LauncherAdapter's 500 ms click guard, which reads the wall clock
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsLaunchersAndAppliesThroughInstalledOnes() {
        install("com.teslacoilsw.launcher");
        // installed, but with no launcher activity to start
        install("com.actionlauncher.playstore");
        MainActivity activity = launch();
        // 200L is the second primary drawer item's identifier, as AppStartTest checks it.
        open(activity, 200L);

        // The card at position 6 carries the Nova title; its click must start Nova's apply intent
        // naming this pack's package.
        RecyclerView.ViewHolder nova = card(activity, 6);
        assertEquals(activity.getString(R.string.applynova), ((TextView) nova.itemView.findViewById(R.id.launcher_title)).getText().toString());
        assertEquals("Installed", ((TextView) nova.itemView.findViewById(R.id.launcher_installed)).getText().toString());
        nova.itemView.performClick();
        Intent applied = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", applied.getAction());
        assertEquals("com.teslacoilsw.launcher", applied.getPackage());
        assertEquals("com.lornetro.drawon", applied.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"));

        RecyclerView.ViewHolder apex = card(activity, 2);
        assertEquals("Not Installed", ((TextView) apex.itemView.findViewById(R.id.launcher_installed)).getText().toString());
        apex.itemView.performClick();
        // Checking both the activity and the application start queues shows the click started
        // nothing anywhere, leaving only the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals(activity.getString(R.string.applyapex) + " " + activity.getString(R.string.not_installed), ShadowToast.getTextOfLatestToast());

        RecyclerView.ViewHolder action = card(activity, 0);
        assertEquals("Installed", ((TextView) action.itemView.findViewById(R.id.launcher_installed)).getText().toString());
        action.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Cannot Find Play Store to open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeApplierDispatchesByTitle() {
        Context context = launch();

        // Apex is reached by starting an activity, while the GO title below sends a broadcast
        // instead, so the activity queue stays empty afterwards.
        ThemeApplier.applyTheme(context, context.getString(R.string.applyapex));
        Intent apex = shadowOf((MainActivity) context).getNextStartedActivity();
        assertEquals("com.anddoes.launcher.SET_THEME", apex.getAction());
        assertEquals("com.lornetro.drawon", apex.getStringExtra("com.anddoes.launcher.THEME_PACKAGE_NAME"));

        ThemeApplier.applyTheme(context, context.getString(R.string.applygo));
        Intent go = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.gau.go.launcherex.MyThemes.mythemeaction", go.getAction());
        assertEquals("com.lornetro.drawon", go.getStringExtra("pkgname"));
        assertNull(shadowOf((MainActivity) context).getNextStartedActivity());
    }
}
