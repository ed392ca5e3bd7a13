/*
 * Holds one width and height pair for the whole process in static fields, read and written through
 * plain accessors. Both stay zero until they are set.
 */
package app.dashboard.core.wall.data;

/**
 * The size the last applied wallpaper was scaled to.
 */
public class WallpaperDimensions {

    /**
     * There is one pair per process, and each setter changes only one side.
     */
    public static int wallpaperWidth, wallpaperHeight;

    public static int getWallpaperWidth() {
        return wallpaperWidth;
    }

    public static int getWallpaperHeight() {
        return wallpaperHeight;
    }

    public static void setWallpaperWidth(int wallpaperWidth) {
        WallpaperDimensions.wallpaperWidth = wallpaperWidth;
    }

    public static void setWallpaperHeight(int wallpaperHeight) {
        WallpaperDimensions.wallpaperHeight = wallpaperHeight;
    }
}
