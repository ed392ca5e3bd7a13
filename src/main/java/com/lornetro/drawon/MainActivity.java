/*
 * MainActivity hosts every screen of the app in one content frame and swaps fragments into it
 * through showFragment, which also sets the app bar state and the title. The navigation drawer
 * drives most navigation through drawerItemListener, and handleIntent sends external intents (a
 * search result, a set-wallpaper request or an icon-pick request) to the same screens. Screen
 * state is shared through fields such as selectedId and selectedCategory, static references to the
 * activity, toolbar and action bar, and the global flags BackState, IconPickerMode and
 * IconsLoaded. onCreate must save and apply the theme before super.onCreate and install the
 * toolbar before setupDrawer, because the drawer builder takes that toolbar. Back presses and
 * drawer clicks both leave wallpaper mode the same way, by popping the back stack and restoring
 * the normal bar colors.
 */
package com.lornetro.drawon;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import app.analytics.AnalyticsTrackers;
import app.common.ThemeManager;
import app.common.ThemePrefs;
import app.common.UpdateChecker;
import app.common.state.BackState;
import dialogs.ProgressDialogFragment;
import app.icons.ApplyFragment;
import app.icons.ContactFragment;
import app.icons.HelpFragment;
import app.icons.HomeFragment;
import app.icons.IconActions;
import app.icons.IconRequestFragment;
import app.icons.IconsFragment;
import app.icons.WallpaperFragment;
import app.flags.IconPickerMode;
import app.flags.IconsLoaded;
import app.icons2.ShortcutSender;
import app.wallpapers.IconCopier;
import app.wallpapers.LoadingFragment;
import app.wallpapers.RetryFragment;
import app.analytics.model.WallpaperCategory;
import app.wallpapers.WallpaperLoader;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**
 * Implementing IconActions and IconRequestFragment.RequestCallback lets fragments open the
 * progress dialog through showIconDialog and hand the finished icon request back through
 * onRequestReady.
 */
public class MainActivity extends AppCompatActivity implements IconActions, IconRequestFragment.RequestCallback {

    /**
     * Set to the newest instance in onCreate; onBackPressed, the drawer listener and setupDrawer
     * reach the window and views through it.
     */
    public static Activity activity;
    /**
     * Assigned in onCreate; onBackPressed and the drawer listener recolor it and set its title.
     */
    public static Toolbar toolbar;
    public static ActionBar actionBar;
    /**
     * Filled from WallpaperLoader.loadWallpapers whenever the wallpaper list opens; its first
     * entry becomes selectedCategory.
     */
    public ArrayList<WallpaperCategory> categories;
    /**
     * Saved under "list_cache" in onSaveInstanceState and read back in onCreate when the activity
     * is recreated.
     */
    public WallpaperCategory selectedCategory;
    public AppBarLayout appBar;

    /**
     * showChangelog clears both of its caches when the update check returns 0.
     */
    public final ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Stays null until setupDrawer runs in onCreate; onBackPressed, onRestoreInstanceState and
     * handleIntent use it, so they rely on onCreate having finished.
     */
    public Drawer drawer = null;

    /**
     * Attached to the app bar so that its expand and collapse changes are animated.
     */
    public LayoutTransition layoutTransition;
    /**
     * showFragment copies needAnimation into this flag: true expands the app bar without
     * animation, false collapses it with animation.
     */
    public boolean isSubScreen = false;
    // users selected starting page
    public Long selectedId = 100L;
    // key under which the drawer selection is saved
    public String stateKey = "state_selected";
    public FragmentManager fragmentManager;
    public Handler handler;
    public AccountHeader accountHeader = null;

    /**
     * The fragment manager and the handler are created here, at construction, so they exist before
     * onCreate runs.
     */
    public MainActivity() {
        // support fragment manager of the activity
        fragmentManager = getSupportFragmentManager();
        // With no Looper argument, the handler binds to the thread that constructs the activity,
        // so the delayed icon screens it posts run on that thread.
        handler = new Handler();
    }

    /**
     * Maps the theme index that ThemeManager returns onto a dialog theme: 0 gives LIGHT and any
     * other index, for example 1, gives DARK.
     */
    public final Theme getThemeMode() {
        switch (ThemeManager.applyAppThemeAndGetIndex(this)) {
            case 0:
                return Theme.LIGHT;
            default:
                return Theme.DARK;
        }
    }

    /**
     * Apply Full Color to Navigation and Status Bar for KitKat
     */
    public void applyStatusBarTheme() {
        // Only KitKat and older take this path: the bars are made translucent first, and the tint
        // manager then paints colored views behind them. Newer versions skip it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setTranslucentBars(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.statusbar_bg);
            tintManager.setNavigationBarTintResource(R.color.navbar_bg);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBackPressed() {
        // Back is handled in priority order: close an open drawer first, then leave wallpaper
        // mode, then return to home (100) from any other item, and only on home fall through to
        // the default behaviour.
        if (drawer.isDrawerOpen())
            drawer.closeDrawer();
        else if (BackState.isWallpaperMode()) {
            // Pops the entry that showFragment pushed onto the back stack, which it does only for
            // the "wallpaperfull" tag, so the wallpaper list shows again.
            fragmentManager.popBackStack();

            // Toolbar, status bar and navigation bar colors go back to the normal theme resources.
            toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager tintManager = new SystemBarTintManager(MainActivity.this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.statusbar_bg);
                tintManager.setNavigationBarTintResource(R.color.navbar_bg);
            } else {
                // On Lollipop and newer, the window must draw system bar backgrounds for the
                // navigation bar color to take effect.
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                drawer.getDrawerLayout().setStatusBarBackgroundColor(getResources().getColor(R.color.statusbar_bg));
                window.setNavigationBarColor(getResources().getColor(R.color.navbar_bg));
            }

            // Clearing the flag means the next back press moves on to the home-selection check.
            BackState.setWallpaperMode(false);
            toolbar.setTitle("Wallpaper");
            // Passing false highlights the wallpaper item without firing the click listener, so
            // the list that was just revealed is not built a second time.
            drawer.setSelection(300L, false);
        } else if (drawer.getCurrentSelection() != 100) {
            // Passing true fires drawerItemListener, which shows HomeFragment and sets selectedId
            // to 100.
            drawer.setSelection(100L, true);
            toolbar.setTitle("Home");
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The themetype resource is copied into the saved theme on every launch: 0 stores 0, and
        // any other value stores 1.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            ThemeManager.saveTheme(this, 0);
        } else {
            ThemeManager.saveTheme(this, 1);
        }

        // The theme is applied before super.onCreate and setContentView, so the views are inflated
        // with it.
        ThemeManager.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_main);

        // The screen name is set on the tracker only when the user allows usage tracking.
        if (ThemePrefs.isUsageTracked(this)) {
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).setScreenName("MainActivity");
        }

        appBar = findViewById(R.id.appbar);
        toolbar = findViewById(R.id.toolbar);
        // use the toolbar as the action bar
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // The transition is installed before any fragment is shown, so app bar changes are
        // animated from the first showFragment call onward.
        layoutTransition = new LayoutTransition();
        appBar.setLayoutTransition(layoutTransition);

        // Apply Full Color for KitKat
        applyStatusBarTheme();

        // Setup Drawer
        setupDrawer(savedInstanceState);

        // When the changelog resource is 0, showChangelog(false) runs; it shows a dialog only if
        // the update check returns 0.
        if (getResources().getInteger(R.integer.changelog) == 0)
            showChangelog(false);

        // User's Saved Instance State
        if (savedInstanceState == null) {
            // A fresh start shows HomeFragment. On recreation the fragment manager restores the
            // earlier fragments, so nothing is added here.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, new HomeFragment(), "HomeFrag");
            fragmentTransaction.commit();
        } else {
            // Yields null when onSaveInstanceState had no selectedCategory to store.
            selectedCategory = (WallpaperCategory) savedInstanceState.get("list_cache");
        }

        // The launch intent is handled last, after the drawer exists, because handleIntent may
        // change the drawer selection.
        handleIntent(getIntent());
    }

    /**
     * Intents that reach the running activity go through the same handler; setIntent is not
     * called, so getIntent still returns the launch intent.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the drawer is already built. A missing key gives 0, which
        // matches no drawer identifier. Passing false restores the highlight without recreating a
        // fragment.
        super.onRestoreInstanceState(savedInstanceState);
        //reset the selection from the selectionBundle
        this.selectedId = savedInstanceState.getLong(this.stateKey, 0);
        this.drawer.setSelection(selectedId, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is applied on every resume as well as in onCreate.
        ThemeManager.applyAppTheme(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // selectedCategory is stored only when it is non-null, while selectedId is always stored.
        // Both are written before super saves the rest of the state.
        if (selectedCategory != null) {
            savedInstanceState.putSerializable("list_cache", selectedCategory);
        }

        savedInstanceState.putLong(stateKey, selectedId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start sends a "UX"/"open" event, but only when usage tracking is allowed.
        if (ThemePrefs.isUsageTracked(this)) {
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder("UX", "open").setLabel("MainActivity").build());
        }
    }

    @Override
    public void showIconDialog() {
        // The tag "DIALOG_ICON" is how onRequestReady finds this dialog again to dismiss it.
        DialogFragment progress = new ProgressDialogFragment();
        progress.show(fragmentManager, "DIALOG_ICON");
        // show commits a fragment transaction, so getDialog is checked for null before
        // outside-touch cancel is turned off.
        if (progress.getDialog() != null)
            progress.getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Three separate checks run in turn rather than as an else-if chain: search result view, set
     * wallpaper and icon pick. A null action skips the last two.
     */
    public final void handleIntent(Intent mIntent) {
        String action = mIntent.getAction();

        // search result
        if (Intent.ACTION_VIEW.equals(mIntent.getAction())) {
            // The search suggestion URI is queried, and its "suggest_icon_1" column holds the
            // drawable resource id of the chosen icon.
            Cursor cursor = managedQuery(mIntent.getData(), null, null, null, null);

            // In icon picker mode the chosen icon goes back as a shortcut through ShortcutSender,
            // and a null cursor is skipped.
            if (IconPickerMode.getEnabled()) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    ShortcutSender.createShortcut(this,
                            cursor.getInt(cursor.getColumnIndexOrThrow("suggest_icon_1")));
                }
            } else {
                // A null cursor, an empty cursor or a missing column throws inside this block, and
                // the catch turns any of these into the toast.
                try {
                    cursor.moveToFirst();
                    Integer resId = cursor.getInt(cursor.getColumnIndexOrThrow("suggest_icon_1"));
                    String iconName = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                    MaterialDialog.Builder dialog = new MaterialDialog.Builder(this)
                            .customView(R.layout.dialog_icon, false)
                            .theme(getThemeMode())
                            .positiveText("Close")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog shownDialog) {
                                    shownDialog.dismiss();
                                }
                            });
                    // The dialog is built before getCustomView so that the name and image can be
                    // filled in before it is shown.
                    MaterialDialog materialDialog = dialog.build();

                    View view = materialDialog.getCustomView();
                    TextView name = view.findViewById(R.id.icon_name);
                    ImageView icon = view.findViewById(R.id.icon);

                    name.setText(iconName);
                    icon.setImageResource(resId);
                    materialDialog.show();
                } catch (Exception e) {
                    Toast.makeText(this, "No name for this icon!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The pending-wallpaper flag is cleared for every intent and set again only when the
        // set-wallpaper path opens the wallpaper list.
        BackState.setPendingWallpaper(false);

        // set wallpaper intent
        if ((action != null) && action.equalsIgnoreCase(Intent.ACTION_SET_WALLPAPER)) {
            // When offline, a dialog opens instead, and the analytics event is sent only when the
            // user taps Okay and tracking is allowed.
            if (!IconCopier.isOnline(this)) {
                MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this)
                        .title(getString(R.string.noconnection))
                        .content(getString(R.string.noconnection_msg))
                        .positiveText("Okay")
                        .positiveColor(getResources().getColor(R.color.theme))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog shownDialog) {
                                if (ThemePrefs.isUsageTracked(MainActivity.this))
                                    AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder("apply_wallpaper", "no_connection").setLabel("MainActivity").build());
                                shownDialog.dismiss();
                            }
                        })
                        .theme(getThemeMode());
                mMaterialDialog.build().show();
            } else {
                // A null result from the loader shows the retry screen instead of the list.
                if (WallpaperLoader.loadWallpapers() == null) {
                    showFragment(new RetryFragment(), "retry", true, "Retry");
                } else {
                    BackState.setPendingWallpaper(true);

                    Fragment fragment = new WallpaperFragment();
                    Bundle args = new Bundle();
                    categories = WallpaperLoader.loadWallpapers();
                    // The first category is always chosen here, and get(0) throws on an empty
                    // list, so the loader must return at least one category.
                    selectedCategory = categories.get(0);
                    // The wallpaper list fragment receives the category's wallpapers under the
                    // "WallpaperFrag_data" key.
                    args.putSerializable("WallpaperFrag_data", selectedCategory.wallpapers);
                    fragment.setArguments(args);

                    showFragment(fragment, "wallpaper", true, getString(R.string.drawer_wallpapers));
                }
            }
        }
        // end set wallpaper

        // launch icon picker intent
        if ((action != null) && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) || action.equalsIgnoreCase(Intent.ACTION_PICK) || action.equalsIgnoreCase("org.adw.launcher.icons.ACTION_PICK_ICON") || action.equalsIgnoreCase("com.novalauncher.THEME"))) {
            // Any of the four pick actions opens the icon grid. If icons are not loaded yet, a
            // loading screen is shown first.
            if (!IconsLoaded.getEnabled()) {
                showFragment(new LoadingFragment(), "loading", true, "Loading");

                // While IconsLoaded is off, a loading screen stays up for 2000 ms before the
                // icons appear. The Runnable runs on the thread that created handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFragment(new IconsFragment(), "IconsFrag", true, getString(R.string.drawer_icons));
                        setTitle(getResources().getString(R.string.icon_title));

                        // Passing false highlights the icons item (400) without firing
                        // drawerItemListener, which would build a second IconsFragment.
                        drawer.setSelection(400L, false);
                        // With picker mode on, later search results create a shortcut instead of
                        // showing the preview dialog.
                        IconPickerMode.setEnabled(true);
                    }
                }, 2000);
            } else {
                showFragment(new IconsFragment(), "IconsFrag", true, getString(R.string.drawer_icons));
                setTitle(getResources().getString(R.string.icon_title));

                drawer.setSelection(400L, false);
                IconPickerMode.setEnabled(true);
            }
        }
        // end launch icon picker
    }

    /**
     * The header is built first because the drawer builder takes it. Both builders receive
     * savedInstanceState so they can restore their own state after recreation.
     */
    public final void setupDrawer(Bundle savedInstanceState) {

        // Drawer Theming Resources
        int theme;
        // A themetype of 0 gives the light drawer background, and any other value gives the dark
        // one.
        if (getResources().getInteger(R.integer.themetype) == 0) {
            theme = R.color.navigation_background_light;
        } else {
            theme = R.color.navigation_background_dark;
        }

        // create the drawer header
        final ProfileDrawerItem profile = new ProfileDrawerItem();
        profile.withName(getResources().getString(R.string.app_name));
        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder()
                .withActivity(this)
                .withCompactStyle(false)
                .withProfileImagesVisible(false)
                .withHeaderBackground(getResources().getDrawable(R.drawable.app_drawer_header))
                .addProfiles(new IProfile[]{profile})
                .withSelectionListEnabled(false)
                .withSavedInstance(savedInstanceState)
                .withTranslucentStatusBar(false)
                .withProfileImagesClickable(false)
                .withSelectionListEnabledForSingleProfile(false)
                .withDividerBelowHeader(false);
        this.accountHeader = headerBuilder.build();

        // The identifiers 100 to 604 are the values that drawerItemListener and onBackPressed
        // switch on. Settings (500), 602 and 604 are not selectable, so the highlight stays on the
        // current screen when they are tapped.
        DrawerBuilder drawerBuilder = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withSelectedItem(100L)
                .withAccountHeader(this.accountHeader)
                .withSliderBackgroundColorRes(theme)
                .addDrawerItems(new IDrawerItem[]{
                        new PrimaryDrawerItem().withName(R.string.drawer_home).withIcon(R.drawable.app_ic_slide_home_dark).withIconTintingEnabled(true).withIdentifier(100L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_apply).withIcon(R.drawable.app_ic_slide_apply_dark).withIconTintingEnabled(true).withIdentifier(200L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_wallpapers).withIcon(R.drawable.app_ic_slide_wallpaper_dark).withIconTintingEnabled(true).withIdentifier(300L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_icons).withIcon(R.drawable.app_ic_slide_icons_dark).withIconTintingEnabled(true).withIdentifier(400L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_settings).withIcon(R.drawable.app_ic_slide_settings_dark).withIconTintingEnabled(true).withIdentifier(500L).withSelectable(false),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.drawer_request).withIdentifier(600L).withSelectable(true),
                        new SecondaryDrawerItem().withName(R.string.drawer_contact).withIdentifier(601L).withSelectable(true),
                        new SecondaryDrawerItem().withName(R.string.drawer_gplus).withIdentifier(602L).withSelectable(false),
                        new SecondaryDrawerItem().withName(R.string.drawer_help).withIdentifier(603L).withSelectable(true),
                        new SecondaryDrawerItem().withName(R.string.drawer_changelog).withIdentifier(604L).withSelectable(false)})
                .withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
                    @Override
                    public boolean onNavigationClickListener(View v) {
                        // Returning true marks a click on the toolbar navigation icon as handled
                        // by this listener.
                        return true;
                    }
                })
                .withOnDrawerItemClickListener(drawerItemListener)
                .withSavedInstance(savedInstanceState)
                .withTranslucentStatusBar(true);
        this.drawer = drawerBuilder.build();

        // let the content fit the system windows on KitKat and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            activity.findViewById(R.id.main_content).setFitsSystemWindows(true);
    }

    /**
     * Every screen change goes through here: it replaces content_frame, sets isSubScreen and app
     * bar expansion, and then the title. A null fragment skips the transaction, but the app bar
     * and title still change.
     */
    public void showFragment(Fragment fragment, String name, boolean needAnimation, String title) {
        FragmentTransaction fragmentTransaction = super.getSupportFragmentManager().beginTransaction();
        isSubScreen = needAnimation;
        if (fragment != null) {
            fragmentTransaction.replace(R.id.content_frame, fragment, name);

            // Only the "wallpaperfull" tag, compared case-insensitively, is pushed onto the back
            // stack, and it is the entry that the wallpaper-mode paths pop.
            if (name.equalsIgnoreCase("wallpaperfull"))
                fragmentTransaction.addToBackStack(name);

            // If commit throws, for example after the state has been saved, the exception is
            // printed and, when tracking is allowed, logged to Crashlytics instead of crashing.
            try {
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();

                if (ThemePrefs.isUsageTracked(MainActivity.this))
                    Crashlytics.logException(e);
            }
        }

        // Every call in this file passes needAnimation as true, so the app bar is always expanded
        // without animation.
        if (isSubScreen) {
            appBar.setExpanded(true, false);
        } else {
            appBar.setExpanded(false, true);
        }

        actionBar.setTitle(title);
    }

    /**
     * Returning false lets the drawer close after a click, while returning true leaves it to the
     * early exit that closes the drawer itself.
     */
    public Drawer.OnDrawerItemClickListener drawerItemListener = new Drawer.OnDrawerItemClickListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
            // Tapping the item already shown only closes the drawer. Icons (400) and identifiers
            // of 500 or more always run, so tapping home while on 100 just closes, but tapping
            // icons while on 400 rebuilds the grid.
            if (drawerItem != null) {
                // see if we are currently in this screen
                if (selectedId.equals(drawerItem.getIdentifier()) & (selectedId != 400) & (selectedId < 500)) {
                    // we are already on this screen
                    drawer.closeDrawer();
                    return true;
                } else {
                    // selectedId is updated before acting, including for the non-selectable items
                    // 500, 602 and 604, and onSaveInstanceState stores this value.
                    selectedId = drawerItem.getIdentifier();
                    // clear wallpaper back state
                    if (BackState.isWallpaperMode()) {
                        // Leaving wallpaper mode here does the same steps as onBackPressed, so the
                        // next screen starts with normal bar colors.
                        fragmentManager.popBackStack();
                        BackState.setWallpaperMode(false);

                        toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));

                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            SystemBarTintManager tintManager = new SystemBarTintManager(MainActivity.this);
                            tintManager.setStatusBarTintEnabled(true);
                            tintManager.setNavigationBarTintEnabled(true);
                            tintManager.setStatusBarTintResource(R.color.statusbar_bg);
                            tintManager.setNavigationBarTintResource(R.color.navbar_bg);
                        } else {
                            Window window = activity.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            drawer.getDrawerLayout().setStatusBarBackgroundColor(getResources().getColor(R.color.statusbar_bg));
                            window.setNavigationBarColor(getResources().getColor(R.color.navbar_bg));
                        }
                    }

                    if (drawerItem.getIdentifier() == 100) {
                        showFragment(new HomeFragment(), "HomeFrag", true, getString(R.string.drawer_home));
                    } else if (drawerItem.getIdentifier() == 200) {
                        showFragment(new ApplyFragment(), "LauncherFrag", true, getString(R.string.drawer_apply));
                    } else if (drawerItem.getIdentifier() == 300) {
                        // Being offline or getting a null loader result leads to the same
                        // no-connection dialog, and no fragment is replaced.
                        if (!IconCopier.isOnline(MainActivity.this) || (WallpaperLoader.loadWallpapers() == null)) {
                            MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(MainActivity.this)
                                    .title(getString(R.string.noconnection))
                                    .content(getString(R.string.noconnection_msg))
                                    .positiveText("Okay")
                                    .positiveColor(getResources().getColor(R.color.theme))
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog shownDialog) {
                                            if (ThemePrefs.isUsageTracked(MainActivity.this))
                                                AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder("apply_wallpaper", "no_connection").setLabel("MainActivity").build());
                                            shownDialog.dismiss();
                                        }
                                    })
                                    .theme(getThemeMode());
                            mMaterialDialog.build().show();
                        } else {
                            // The list opens on the first loaded category, as in the set-wallpaper
                            // intent path.
                            Fragment fragment = new WallpaperFragment();
                            Bundle args = new Bundle();
                            categories = WallpaperLoader.loadWallpapers();
                            selectedCategory = categories.get(0);
                            args.putSerializable("WallpaperFrag_data", selectedCategory.wallpapers);
                            fragment.setArguments(args);
                            showFragment(fragment, "wallpaper", true, getString(R.string.drawer_wallpapers));
                        }
                    } else if (drawerItem.getIdentifier() == 400) {
                        // Same 2000 ms loading delay as the picker intent, but without setting the
                        // title, the drawer selection or IconPickerMode.
                        if (!IconsLoaded.getEnabled()) {
                            // This uses the same 2000 ms loading delay as the picker intent.
                            showFragment(new LoadingFragment(), "loading", true, "Loading");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showFragment(new IconsFragment(), "IconsFrag", true, getString(R.string.drawer_icons));
                                }
                            }, 2000);
                        } else {
                            showFragment(new IconsFragment(), "IconsFrag", true, getString(R.string.drawer_icons));
                        }
                    } else if (drawerItem.getIdentifier() == 500) {
                        // Settings opens a separate activity, and returning false closes the
                        // drawer behind it.
                        Intent intentSettings = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intentSettings);
                        return false;
                    } else if (drawerItem.getIdentifier() == 600) {
                        showFragment(new IconRequestFragment(), "iconrequest", true, getString(R.string.drawer_request));
                    } else if (drawerItem.getIdentifier() == 601) {
                        showFragment(new ContactFragment(), "ContactFrag", true, getString(R.string.drawer_contact));
                    } else if (drawerItem.getIdentifier() == 602) {
                        // The URL comes from the app_gplus string resource, and when no activity
                        // can open it, a toast is shown instead.
                        Intent intentStore = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.app_gplus)));
                        try {
                            startActivity(intentStore);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(MainActivity.this, "Cannot Find Play Store to open", Toast.LENGTH_SHORT).show();
                        }
                    } else if (drawerItem.getIdentifier() == 603) {
                        showFragment(new HelpFragment(), "help", true, getString(R.string.drawer_help));
                    } else if (drawerItem.getIdentifier() == 604) {
                        // Passing true forces the changelog dialog whatever the update check
                        // returns.
                        showChangelog(true);
                    }
                }
            }

            return false;
        }
    };

    /**
     * The update check reads shared preferences named by the theme_title string. force shows the
     * changelog right away, and a check result of 0 also clears the image caches and shows the
     * changelog.
     */
    public final void showChangelog(Boolean force) {
        int info = UpdateChecker.checkForUpdate(this, getSharedPreferences(getResources().getString(R.string.theme_title), Context.MODE_PRIVATE));

        if (force) {
            MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this)
                    .title("Changelog")
                    .customView(R.layout.dialog_changelog, false)
                    .positiveText("Close")
                    .theme(getThemeMode());
            MaterialDialog mDialog = mMaterialDialog.build();

            View view = mDialog.getCustomView();
            WebView webView = view.findViewById(R.id.webview);

            // A saved theme of 0 loads the light changelog asset, and any other value loads the
            // dark one.
            int currentTheme = ThemeManager.loadTheme(this);

            // A transparent WebView lets the dialog's own background show through the page.
            webView.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (currentTheme == 0)
                webView.loadUrl("file:///android_asset/changelog_light.html");
            else
                webView.loadUrl("file:///android_asset/changelog_dark.html");

            mDialog.show();
        }

        if (info == 0) {
            // Clearing both image caches when the check returns 0 forces images to be fetched
            // again.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();

            MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this)
                    .title("Changelog")
                    .customView(R.layout.dialog_changelog, false)
                    .positiveText("Close")
                    .backgroundColorRes(R.color.transparent)
                    .theme(getThemeMode());
            MaterialDialog mDialog = mMaterialDialog.build();

            View view = mDialog.getCustomView();
            WebView webView = view.findViewById(R.id.webview);

            int currentTheme = ThemeManager.loadTheme(this);

            webView.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (currentTheme == 0)
                webView.loadUrl("file:///android_asset/changelog_light.html");
            else
                webView.loadUrl("file:///android_asset/changelog_dark.html");

            mDialog.show();
        }
    }

    @Override
    public void onRequestReady(StringBuilder emailBody) {
        // Dismisses the progress dialog that showIconDialog opened under the tag "DIALOG_ICON", if
        // it is still present.
        ProgressDialogFragment prev = (ProgressDialogFragment) fragmentManager.findFragmentByTag("DIALOG_ICON");
        if (prev != null) {
            prev.dismissProgress();
        }

        // A null body means a file of the request could not be written.
        if (emailBody == null) {
            Toast.makeText(this, "The request could not be written.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Send email..
        Intent email = new Intent(android.content.Intent.ACTION_SEND);

        // Build attachment
        Uri emailContent = Uri.parse("file://" + IconRequestFragment.requestFolder + "/" + android.os.Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        String TO[] = {getString(R.string.app_email)};

        // Add data to the email
        email.setType("application/zip");
        email.putExtra(Intent.EXTRA_STREAM, emailContent);
        email.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
        email.putExtra(Intent.EXTRA_SUBJECT, "Icon Request for " + getString(R.string.app_name));
        email.putExtra(Intent.EXTRA_TEXT, emailBody.toString());

        // NEW_TASK starts the email chooser in its own task.
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // When no app can handle ACTION_SEND, the exception is logged (to Crashlytics only if
            // tracking is allowed) and a toast is shown.
            startActivity(Intent.createChooser(email, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();

            if (ThemePrefs.isUsageTracked(MainActivity.this))
                Crashlytics.logException(ex);

            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Translucent Bars for KitKat
     *
     * @param on Translucent
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void setTranslucentBars(boolean on) {
        // Turns both translucency flags on or off together and writes them back with
        // setAttributes. on=true ORs in FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION,
        // and on=false masks both out while leaving the other flags untouched.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bitsTrans = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        final int bitsNav = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (on) {
            winParams.flags |= bitsTrans;
            winParams.flags |= bitsNav;
        } else {
            winParams.flags &= ~bitsTrans;
            winParams.flags &= ~bitsNav;
        }
        win.setAttributes(winParams);
    }

}
