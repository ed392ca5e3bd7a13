/*
 * Starts a chosen home-screen launcher's theme or icon-pack screen so that it picks up this app's
 * package. applyTheme takes the label the user chose and can log it as an analytics event. It then
 * matches the label against localized launcher names from string resources and calls one
 * per-launcher method. Each of those builds an Intent with that launcher's action, component or
 * package plus this app's package name, then starts an activity or sends a broadcast and usually
 * shows a toast.
 */
package app.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import app.analytics.AnalyticsTrackers;
import com.lornetro.drawon.MainActivity;
import com.lornetro.drawon.R;
import com.google.android.gms.analytics.HitBuilders;

public class ThemeApplier {

    /**
     * Most methods here and checkInstalled overwrite this with their context argument, so it holds
     * the last context passed. The methods that set it then use it for the package name, starts
     * and toasts.
     */
    public static Context appContext;

    /**
     * The launcher argument must equal the resolved text of one of the launcher string resources,
     * not a resource name. For example, passing the text that R.string.applynova resolves to runs
     * applyNova. Comparison is exact and case-sensitive, and the first matching branch wins. A
     * label with no match does nothing beyond the optional analytics event. A null launcher throws
     * NullPointerException at the first equals call.
     */
    public static void applyTheme(Context context, String launcher) {
        //Sends Launcher to GA Tracker
        if (ThemePrefs.isUsageTracked(context))
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP)
                    .send(new HitBuilders.EventBuilder("apply", launcher).setLabel("launcher_installed").build());

        // Labels are resolved on every call, so they follow the current locale and must match the
        // text the caller showed the user.
        String APPLY_ACTION = context.getString(R.string.applyaction);
        String APPLY_ADW = context.getString(R.string.applyadw);
        String APPLY_APEX = context.getString(R.string.applyapex);
        String APPLY_ATOM = context.getString(R.string.applyatom);
        String APPLY_AVIATE = context.getString(R.string.applyaviate);
        String APPLY_CYANOGEN = context.getString(R.string.applycyanogen);
        String APPLY_EVIE = context.getString(R.string.applyevie);
        String APPLY_GO = context.getString(R.string.applygo);
        String APPLY_KK = context.getString(R.string.applykk);
        String APPLY_LUCID = context.getString(R.string.applylucid);
        String APPLY_NEXT = context.getString(R.string.applynext);
        String APPLY_NINE = context.getString(R.string.applynine);
        String APPLY_NOVA = context.getString(R.string.applynova);
        String APPLY_SOLO = context.getString(R.string.applysolo);
        String APPLY_SMART = context.getString(R.string.applysmart);
        String APPLY_TSF = context.getString(R.string.applytsf);
        String LAUNCH_HOLO = context.getString(R.string.launcher_holo);
        String LAUNCH_HOLO_ICS = context.getString(R.string.launcher_holo_ics);
        String LAUNCH_MINI = context.getString(R.string.launcher_mini);
        String LAUNCH_SLAUNCHER = context.getString(R.string.launcher_s_launcher);
        String APPLY_UNICON = context.getString(R.string.applyunicon);

        if (launcher.equals(APPLY_ACTION)) {
            applyActionLauncher(context);
        } else if (launcher.equals(APPLY_ADW)) {
            applyAdw(context);
        } else if (launcher.equals(APPLY_APEX)) {
            applyApex(context);
        } else if (launcher.equals(APPLY_ATOM)) {
            applyAtom(context);
        } else if (launcher.equals(APPLY_AVIATE)) {
            applyAviate(context);
        } else if (launcher.equals(APPLY_CYANOGEN)) {
            applyCyanogen(context);
        } else if (launcher.equals(APPLY_EVIE)) {
            applyEvie(context);
        } else if (launcher.equals(APPLY_GO)) {
            applyGo(context);
        } else if (launcher.equals(APPLY_KK)) {
            applyKk(context);
        } else if (launcher.equals(APPLY_LUCID)) {
            applyLucid(context);
        } else if (launcher.equals(APPLY_NEXT)) {
            applyNext(context);
        } else if (launcher.equals(APPLY_NINE)) {
            applyNine(context);
        } else if (launcher.equals(APPLY_NOVA)) {
            applyNova(context);
        } else if (launcher.equals(APPLY_SOLO)) {
            applySolo(context);
        } else if (launcher.equals(APPLY_SMART)) {
            applySmart(context);
        } else if (launcher.equals(APPLY_TSF)) {
            applyTsf(context);
        } else if (launcher.equals(LAUNCH_HOLO)) {
            openHoloLauncher(context);
        } else if (launcher.equals(LAUNCH_HOLO_ICS)) {
            openHoloLauncherHd(context);
        } else if (launcher.equals(LAUNCH_MINI)) {
            openMiniLauncher(context);
        } else if (launcher.equals(LAUNCH_SLAUNCHER)) {
            openSLauncher(context);
        } else if (launcher.equals(APPLY_UNICON)) {
            applyUnicon(context);
        }
    }

    /**
     * Reports installation as one of two localized strings rather than a boolean; applyCyanogen
     * compares the result with R.string.installed using equalsIgnoreCase. getPackageInfo throws
     * NameNotFoundException when the package is absent, which maps to not_installed. If the
     * package manager is null, the package counts as installed.
     */
    public static String checkInstalled(Context context, String packageName) {
        appContext = context;
        PackageManager pm = appContext.getPackageManager();
        boolean app_installed;
        try {
            if (pm != null) pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        if (app_installed)
            return context.getResources().getString(R.string.installed);
        else
            return context.getResources().getString(R.string.not_installed);
    }

    public static void applyApex(Context context) {
        appContext = context;
        Intent action_apex = new Intent("com.anddoes.launcher.SET_THEME");
        action_apex.putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", appContext.getPackageName());
        // If no activity handles the action, a short toast is shown. The confirmation toast below
        // still runs afterwards, so both toasts can appear in a row.
        try {
            appContext.startActivity(action_apex);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(appContext, appContext.getString(R.string.applyapextoast), Toast.LENGTH_SHORT).show();
    }

    public static void applyAtom(Context context) {
        appContext = context;
        Intent atom = new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS");
        atom.putExtra("packageName", context.getPackageName());
        // NEW_TASK lets the start work when the context is not an Activity. No exception is caught
        // here, so ActivityNotFoundException reaches the caller.
        atom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(atom);
    }

    public static void applyAviate(Context context) {
        appContext = context;
        Intent aviate = new Intent("com.tul.aviate.SET_THEME");
        aviate.putExtra("THEME_PACKAGE", appContext.getPackageName());
        aviate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(aviate);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        // The confirmation toast is shown whether or not the start above succeeded.
        Toast.makeText(appContext, appContext.getString(R.string.applyaviatetoast), Toast.LENGTH_SHORT).show();
    }

    public static void applyCyanogen(Context context) {
        appContext = context;
        Intent cyanogen;
        // Two theme chooser packages are tried in order, and the first installed one wins. When
        // neither is installed, the method returns with no intent and no toast.
        if (checkInstalled(appContext, "org.cyanogenmod.theme.chooser")
                .equalsIgnoreCase(appContext.getString(R.string.installed))) {
            cyanogen = new Intent(Intent.ACTION_MAIN);
            cyanogen.setComponent(new ComponentName("org.cyanogenmod.theme.chooser", "org.cyanogenmod.theme.chooser.ChooserActivity"));
            cyanogen.putExtra("pkgName", context.getPackageName());
            context.startActivity(cyanogen);
        } else if (checkInstalled(appContext, "com.cyngn.theme.chooser")
                .equalsIgnoreCase(appContext.getString(R.string.installed))) {
            cyanogen = new Intent(Intent.ACTION_MAIN);
            cyanogen.setComponent(new ComponentName("com.cyngn.theme.chooser", "com.cyngn.theme.chooser.ChooserActivity"));
            cyanogen.putExtra("pkgName", context.getPackageName());
            context.startActivity(cyanogen);
        }
    }

    public static void applyEvie(Context context) {
        Intent evie = new Intent(Intent.ACTION_MAIN);
        // Opens a fixed launcher activity and passes nothing about this app. No exception is
        // caught, so an absent component throws to the caller.
        evie.setComponent(new ComponentName("is.shortcut", "com.voxel.launcher3.Launcher"));
        evie.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(evie);
    }

    public static void applyGo(Context context) {
        appContext = context;
        Intent action_go = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
        // The theme selection is delivered as a broadcast, so no activity is resolved. A broadcast
        // with no receivers is dropped, and the toast after it is always shown.
        action_go.putExtra("type", 1);
        action_go.putExtra("pkgname", appContext.getPackageName());
        try {
            appContext.sendBroadcast(action_go);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(appContext, appContext.getString(R.string.applygotoast), Toast.LENGTH_SHORT).show();
    }

    public static void openHoloLauncher(Context context) {
        Intent holo_launcher = new Intent(Intent.ACTION_MAIN);
        // The open methods only bring up a launcher's settings screen and pass no theme data. If
        // the component is missing, ActivityNotFoundException goes to the caller.
        holo_launcher.setComponent(new ComponentName("com.mobint.hololauncher", "com.mobint.hololauncher.Settings"));
        context.startActivity(holo_launcher);
    }

    public static void openHoloLauncherHd(Context context) {
        Intent holo_launcher = new Intent(Intent.ACTION_MAIN);
        holo_launcher.setComponent(new ComponentName("com.mobint.hololauncher.hd", "com.mobint.hololauncher.SettingsActivity"));
        context.startActivity(holo_launcher);
    }

    public static void applyKk(Context context) {
        appContext = context;
        Intent action_kk = new Intent("com.kk.launcher.APPLY_ICON_THEME");
        // setPackage limits resolution to that one package, so another app declaring the same
        // action cannot receive the intent.
        action_kk.setPackage("com.kk.launcher");
        action_kk.putExtra("com.kk.launcher.theme.EXTRA_NAME", "theme_name");
        action_kk.putExtra("com.kk.launcher.theme.EXTRA_PKG", appContext.getPackageName());
        try {
            appContext.startActivity(action_kk);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
    }

    public static void applyLucid(Context context) {
        appContext = context;
        Intent action_lucid = new Intent("com.powerpoint45.action.APPLY_THEME");
        action_lucid.putExtra("icontheme", appContext.getPackageName());
        try {
            appContext.startActivity(action_lucid);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openMiniLauncher(Context context) {
        Intent mini_launcher = new Intent(Intent.ACTION_MAIN);
        mini_launcher.setComponent(new ComponentName("com.jiubang.go.mini.launcher", "com.jiubang.go.mini.launcher.setting.MiniLauncherSettingActivity"));
        context.startActivity(mini_launcher);
    }

    public static void applyNext(Context context) {
        appContext = context;
        Intent action_next;
        PackageManager manager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is missing or has no launchable
        // activity; the check below turns null into the toast path.
        action_next = manager.getLaunchIntentForPackage("com.gtp.nextlauncher");
        // Before the launcher is opened, the same broadcast applyGo uses is sent unconditionally,
        // so it goes out even if the launch below fails.
        Intent action_go = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
        action_go.putExtra("type", 1);
        action_go.putExtra("pkgname", context.getPackageName());
        context.sendBroadcast(action_go);
        try {
            // A missing launch intent is handled like a missing activity.
            if (action_next == null) throw new ActivityNotFoundException();
            context.startActivity(action_next);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        // The long confirmation toast is shown after either outcome.
        Toast.makeText(appContext, appContext.getString(R.string.applynexttoast), Toast.LENGTH_LONG).show();
    }

    public static void applyNine(Context context) {
        appContext = context;
        Intent action_9 = new Intent("com.gridappsinc.launcher.action.THEME");
        // The package name and the broadcast come from MainActivity.activity instead of the
        // context argument, so that static must already be set when this runs.
        action_9.putExtra("iconpkg", MainActivity.activity.getPackageName());
        action_9.putExtra("launch", true);
        MainActivity.activity.sendBroadcast(action_9);
    }

    public static void applyNova(Context context) {
        appContext = context;
        Intent action_nova = new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME");
        action_nova.setPackage("com.teslacoilsw.launcher");
        action_nova.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", appContext.getPackageName());
        try {
            appContext.startActivity(action_nova);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(appContext, appContext.getString(R.string.applynovatoast), Toast.LENGTH_LONG).show();
    }

    public static void openSLauncher(Context context) {
        Intent s_launcher = new Intent("com.s.launcher.APPLY_ICON_THEME");
        s_launcher.putExtra("com.s.launcher.theme.EXTRA_PKG", context.getPackageName());
        // The theme name extra is this app's display name from R.string.app_name.
        s_launcher.putExtra("com.s.launcher.theme.EXTRA_NAME", context.getResources().getString(R.string.app_name));
        context.startActivity(s_launcher);
    }

    public static void applySmart(Context context) {
        appContext = context;
        Intent action_smart = new Intent();
        try {
            // Here the confirmation toast sits inside the try, so it appears only when
            // startActivity returns without throwing.
            appContext.startActivity(action_smart
                    .setAction("ginlemon.smartlauncher.setGSLTHEME")
                    .putExtra("package", appContext.getPackageName()));
            Toast.makeText(appContext, appContext.getString(R.string.applysmarttoast), Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
    }

    public static void applySolo(Context context) {
        appContext = context;
        Intent action_solo = new Intent("home.solo.launcher.free.APPLY_THEME");
        action_solo.putExtra("EXTRA_PACKAGENAME", appContext.getPackageName());
        action_solo.putExtra("EXTRA_THEMENAME", appContext.getString(R.string.app_name));
        try {
            // The broadcast carries both the package and the app name, and the long confirmation
            // toast follows unconditionally.
            appContext.sendBroadcast(action_solo);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(appContext, appContext.getString(R.string.applysolotoast), Toast.LENGTH_LONG).show();
    }

    public static void applyTsf(Context context) {
        appContext = context;
        Intent action_tsf = new Intent(Intent.ACTION_MAIN);
        action_tsf.setComponent(new ComponentName("com.tsf.shell", "com.tsf.shell.ShellActivity"));
        try {
            appContext.startActivity(action_tsf);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        // The same long toast is queued twice, so it stays on screen for two long durations in a
        // row.
        for (int i = 0; i < 2; i++)
            Toast.makeText(appContext, appContext.getString(R.string.applytsftoast), Toast.LENGTH_LONG).show();
    }

    public static void applyUnicon(Context context) {
        appContext = context;
        Intent action_unicon = new Intent("android.intent.action.MAIN");
        action_unicon.addCategory("android.intent.category.LAUNCHER");
        action_unicon.setPackage("sg.ruqqq.IconThemer");
        try {
            appContext.startActivity(action_unicon);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(appContext, appContext.getString(R.string.applyunicontoast), Toast.LENGTH_LONG).show();
    }

    public static void applyAdw(Context context) {
        appContext = context;
        Intent adw = new Intent("org.adw.launcher.SET_THEME");
        // This app's package name is sent under the extra keyed as the theme NAME.
        adw.putExtra("org.adw.launcher.theme.NAME", appContext.getPackageName());
        try {
            appContext.startActivity(adw);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(appContext, appContext.getString(R.string.applyadwtoast), Toast.LENGTH_SHORT).show();
    }

    public static void applyActionLauncher(Context context) {
        appContext = context;
        Intent action_intent;
        PackageManager manager = appContext.getPackageManager();
        action_intent = manager.getLaunchIntentForPackage("com.actionlauncher.playstore");
        // Null when the package is not installed or has no launcher entry.
        if (action_intent == null) {
            Toast.makeText(appContext, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
            return;
        }
        // The icon-pack extra is added to the target app's own launch intent, so the request
        // travels with the normal launch instead of a separate theme action.
        action_intent.putExtra("apply_icon_pack", appContext.getPackageName());
        appContext.startActivity(action_intent);
        // This is reached only when the launch intent exists. The startActivity call above is not
        // wrapped, so a failure to start throws to the caller.
        Toast.makeText(appContext, appContext.getString(R.string.applyactiontoast), Toast.LENGTH_LONG).show();
    }
}
