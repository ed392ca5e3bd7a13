package app.analytics.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named group of wallpapers from the manifest.
 */
public class WallpaperCategory implements Serializable {

    public String name;
    public ArrayList<Wallpaper> wallpapers;
}
