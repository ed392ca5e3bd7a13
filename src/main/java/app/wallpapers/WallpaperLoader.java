package app.wallpapers;

import app.analytics.model.WallpaperCategory;

import java.util.ArrayList;

/**
 * Process-wide holder of the parsed wallpaper manifest; null until a manifest has arrived.
 */
public class WallpaperLoader {

    public static ArrayList<WallpaperCategory> wallpapers;

    public static ArrayList<WallpaperCategory> loadWallpapers() {
        return wallpapers;
    }

    public static void setWallpapers(ArrayList<WallpaperCategory> wallpapers) {
        WallpaperLoader.wallpapers = wallpapers;
    }
}
