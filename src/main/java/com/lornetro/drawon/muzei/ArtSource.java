package com.lornetro.drawon.muzei;

import android.net.Uri;

import app.analytics.model.Wallpaper;
import app.analytics.model.WallpaperCategory;
import app.wallpapers.WallpaperLoader;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;

import java.util.ArrayList;
import java.util.Random;

/**
 * Muzei art source: the next artwork is a random wallpaper of the loaded list.
 */
public class ArtSource extends MuzeiArtSource {

    public ArtSource() {
        super("ArtSource");
    }

    @Override
    public void onUpdate(int reason) {
        ArrayList<WallpaperCategory> categories = WallpaperLoader.loadWallpapers();
        // Nothing to publish until a manifest has arrived. Category 0 holds every wallpaper.
        if (categories == null || categories.isEmpty() || categories.get(0).wallpapers.isEmpty()) {
            return;
        }
        ArrayList<Wallpaper> wallpapers = categories.get(0).wallpapers;
        Wallpaper wallpaper = wallpapers.get(new Random().nextInt(wallpapers.size()));
        publishArtwork(new Artwork.Builder()
                .title(wallpaper.name)
                .byline(wallpaper.author)
                .imageUri(Uri.parse(wallpaper.url))
                .build());
    }
}
