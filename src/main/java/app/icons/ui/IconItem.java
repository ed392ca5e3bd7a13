package app.icons.ui;

import android.graphics.Bitmap;

/**
 * One app row for the request list. checked is the only field with a setter.
 */
public class IconItem {

    /**
     * These defaults never survive, because the constructor assigns every field.
     */
    public String title = null, packageName = null, category = null;
    public boolean checked = false;
    public Bitmap bitmap;

    public IconItem(String label, String packageName, String category, Bitmap bitmap, boolean checked) {
        this.title = label;
        this.packageName = packageName;
        this.category = category;
        this.bitmap = bitmap;
        this.checked = checked;
    }

    public String getCategory() {
        return this.category;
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

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
