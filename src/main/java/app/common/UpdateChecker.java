/*
 * Compares the installed versionCode with the number stored under "Build Number" to detect the
 * first run after an upgrade, and stores the new number when it is higher.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class UpdateChecker extends Activity {

	/**
	 * Holds the context from the most recent checkForUpdate call.
	 */
	public static Context lastContext;

	public static int checkForUpdate(Context context, SharedPreferences pref) {

		lastContext = context;

		// Stays 0 if the package lookup fails, which makes the comparison below return 1.
		int newBuildNumber = 0;
		// The default of 1 means a fresh install whose versionCode is above 1 also counts as
		// updated and returns 0; otherwise the method returns 1.
		int oldBuildNumber = pref.getInt("Build Number", 1);
		PackageManager appManager = lastContext.getPackageManager();

		// Checks the version code from the android manifest
		if (appManager != null) {
			try {
				PackageInfo pInfo = appManager.getPackageInfo(lastContext.getPackageName(), 0);
				newBuildNumber = pInfo.versionCode;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (newBuildNumber > oldBuildNumber) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("Build Number", newBuildNumber);
			// commit writes synchronously, so the new number is stored before 0 is returned.
			editor.commit();
			return 0;
		}
		return 1;
	}
}
