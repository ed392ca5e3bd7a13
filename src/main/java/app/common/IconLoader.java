/*
 * Returns an app's launcher icon as a Bitmap: on API 26 and later it defers to IconLoaderApi26,
 * and on older releases it casts the PackageManager icon to BitmapDrawable.
 */
package app.common;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class IconLoader {
	public static Bitmap getAppIcon(PackageManager packageManager, String applicationPackageName)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return IconLoaderApi26.getAppIcon(packageManager, applicationPackageName);
		} else {
			Bitmap bmp = null;
			// An unknown package or an icon that is not a BitmapDrawable is caught here, so the
			// method returns null.
			try {
				Drawable d = packageManager.getApplicationIcon(applicationPackageName);
				bmp = ((BitmapDrawable) d).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bmp;
		}
	}
}
