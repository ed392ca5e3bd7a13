/*
 * Turns an installed app's icon into a Bitmap. An icon backed by a bitmap gives back that bitmap
 * as it is, and any other drawable is drawn onto a new canvas at its own size.
 */
package app.common;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class IconLoaderApi26 {

    /**
     * Draws the app icon, of any drawable type (adaptive icons included), into a Bitmap. An
     * unknown package gives null.
     */
    public static Bitmap getAppIcon(PackageManager packageManager, String applicationPackageName) {
        try {
            Drawable drawable = packageManager.getApplicationIcon(applicationPackageName);
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // A drawable with no intrinsic size reports -1, so each side is kept at 1 pixel or
            // more, because createBitmap rejects zero or negative sizes.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A drawable's bounds start empty, so without this call it would draw nothing; here it
            // fills the whole canvas.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
