/*
 * Reads and writes two boolean flags kept in two separate private SharedPreferences files. Usage
 * tracking lives in "my_prefs" and defaults to true; the license state lives in "PREFERENCE" and
 * defaults to false. Setters use apply(), so the disk write is queued while the in-memory value
 * updates at once.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemePrefs {
    public static String prefsName = "my_prefs";
    public static String usageKey = "pref_usage";
    /**
     * Used when the key was never written, so tracking stays on until setUsageTracked is called
     * with false.
     */
    public static final Boolean defaultUsage = true;
    public static String preferenceName = "PREFERENCE";
    public static String licenseKey = "license_check";

    public static Boolean isLicensed(Context context) {
        return getPreferences(context).getBoolean(licenseKey, false);
    }

    public static Boolean isUsageTracked(Context context) {
        return getMyPrefs(context).getBoolean(usageKey, defaultUsage);
    }

    public static SharedPreferences getMyPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public static void setLicensed(Context context, Boolean b) {
        getPreferences(context).edit().putBoolean(licenseKey, b).apply();
    }

    public static void setUsageTracked(Context context, Boolean b) {
        getMyPrefs(context).edit().putBoolean(usageKey, b).apply();
    }
}
