/*
 * Holds one app entry for the icon request list: its label, package and class names, a bitmap of
 * its icon, and a mutable checked flag that IconRequestAdapter shows in each row's checkbox.
 */
package app.icons.ui;

import android.graphics.Bitmap;

public class IconItem {

    public String title = null, packageName = null, className = null;
    public boolean checked = false;
    public Bitmap bitmap;

    public IconItem(String label, String packageName, String className, Bitmap bitmap, boolean checked) {
        this.title = label;
        this.packageName = packageName;
        this.className = className;
        this.bitmap = bitmap;
        this.checked = checked;
    }

    public String getClassName() {
        return this.className;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * IconRequestAdapter reads the flag only when it binds a row, so a change shows in the
     * checkbox after that row is rebound.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
