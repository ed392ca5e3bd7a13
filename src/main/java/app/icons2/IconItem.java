/*
 * Holds one drawable resource id for a grid cell; the constructor sets only resId.
 */
package app.icons2;

public class IconItem {
    public int resId;
    public String primaryText;
    public String secondaryText;
    public String extraText;

    public IconItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
