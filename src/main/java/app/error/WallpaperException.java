/*
 * Checked exception carrying a message for wallpaper-related failures.
 */
package app.error;

public class WallpaperException extends Exception {

    public WallpaperException(String detailMessage) {
        super(detailMessage);
    }
}
