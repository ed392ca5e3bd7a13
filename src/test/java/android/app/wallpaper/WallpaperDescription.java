package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class
 * in signatures that SDK 35 never calls, and without it WallpaperManager cannot load at all.
 */
public final class WallpaperDescription {
}
