package app.common.state;

/**
 * Process-wide navigation flags: whether a wallpaper screen is on the back stack, and whether the
 * wallpaper list was opened by a set-wallpaper intent.
 */
public class BackState {

    public static boolean wallpaperMode;
    public static boolean pendingWallpaper;

    public static boolean isWallpaperMode() {
        return wallpaperMode;
    }

    public static void setWallpaperMode(boolean wallpaperMode) {
        BackState.wallpaperMode = wallpaperMode;
    }

    public static void setPendingWallpaper(boolean pendingWallpaper) {
        BackState.pendingWallpaper = pendingWallpaper;
    }
}
