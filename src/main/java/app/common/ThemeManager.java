/*
 * Stores a theme index in private shared preferences and applies the matching light or dark style
 * to a context for three screen families: app, Muzei and wallpaper. Each apply method first
 * reloads the stored index into the shared static currentTheme and then calls setTheme, so a
 * change saved with saveTheme takes effect the next time one of them runs.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lornetro.drawon.R;

public class ThemeManager {

	/**
	 * Index last read by an apply method; in the app styles 0 is light and 1 is dark.
	 */
	public static int currentTheme;

	public static String themePrefKey = "app_theme";
	public static String prefsName = "my_prefs";

	public static void saveTheme(Activity activity,int themeIndex) {
		getPreferences(activity)
				.edit()
				.putInt(themePrefKey, themeIndex)
				.apply();
	}

	public static void applyMuzeiTheme(Context context) {

		currentTheme = loadTheme(context);

        // Any index other than 0 selects the dark style here, unlike applyAppTheme.
        if(currentTheme == 0)
			context.setTheme(R.style.MuzeiTheme);
		else
			context.setTheme(R.style.MuzeiThemeDark);
    }

	public static void applyWallpaperTheme(Context context) {

		currentTheme = loadTheme(context);

		if(currentTheme == 0)
			context.setTheme(R.style.WallpaperFull);
		else
			context.setTheme(R.style.WallpaperFullDark);
	}

	/**
	 * Returns 0, the light theme, when nothing has been saved yet.
	 */
	public static int loadTheme(Context context) {
		return getPreferences(context)
				.getInt(themePrefKey,0);

	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static int applyAppThemeAndGetIndex(Context context) {

		currentTheme = loadTheme(context);
		switch (currentTheme)
		{
			case 0:
				context.setTheme(R.style.AppTheme);
				return 0;
			case 1:
				context.setTheme(R.style.AppThemeDark);
				return 1;
			// Unknown indices fall back to the light style and report 0, so callers only ever see
			// 0 or 1.
			default:
				context.setTheme(R.style.AppTheme);
				return 0;
		}
	}

	public static void applyAppTheme(Context context) {

		currentTheme = loadTheme(context);

        // Only 0 and 1 call setTheme; any other stored index leaves the context's theme as it was.
        if(currentTheme == 0)
			context.setTheme(R.style.AppTheme);

		if(currentTheme == 1)
            context.setTheme(R.style.AppThemeDark);

    }
}
