package app.icons2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class ShortcutSender {
    /**
     * createShortcut
     * Creates Intent to return to Parent
     * Sets Shortcut params
     * Returns to Parent
     *
     * @param activity Parent activity
     * @param resId    Shortcut drawable resource id
     */
    public static void createShortcut(Activity activity, Integer resId) {
        Intent shortcut = new Intent();

        // decodeResource returns null for drawables that are not bitmaps, such as vector XML, so
        // the "icon" extra can be null.
        Bitmap bitmap = BitmapFactory.decodeResource(
                activity.getResources(),
                resId);

        // The Bitmap icon
        shortcut.putExtra("icon", bitmap);

        // The original icon, as this package and its resource name
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, resId));

        // ADW parameters for shortcut: package and resource name
        shortcut.putExtra("org.adw.launcher.docks.PACKAGE_NAME", activity.getPackageName());
        // Gives package:type/entry and throws NotFoundException for an unknown id.
        String name = activity.getResources().getResourceName(resId);
        shortcut.putExtra("org.adw.launcher.docks.RESOURCE_NAME", name);

        // "shortcut" way to set icon as URI
        shortcut.setData(Uri.parse(String.format("android.resource://%s/%s", activity.getPackageName(), resId)));
        // The intent goes back to the activity that started this one for a result; finish() then
        // hands control back to it.
        activity.setResult(Activity.RESULT_OK, shortcut);
        activity.finish();
    }
}
