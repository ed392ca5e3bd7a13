package com.lornetro.drawon.muzei;

import android.net.Uri;

import app.analytics.model.Wallpaper;
import app.analytics.model.WallpaperCategory;
import app.picker.WallpaperCategories;
import app.wallpapers.WallpaperLoader;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.lornetro.drawon.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

/**
 * Muzei art source: the next artwork is a random wallpaper of the loaded list, other than the
 * current one. With no list loaded yet, the manifest is fetched here first.
 */
public class ArtSource extends MuzeiArtSource {

    public ArtSource() {
        super("ArtSource");
    }

    @Override
    public void onUpdate(int reason) {
        if (WallpaperLoader.loadWallpapers() == null) {
            new SyncHttpClient().get(getString(R.string.config_wallpaper_manifest_url), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    WallpaperLoader.setWallpapers(new WallpaperCategories.CategoryParser().parseCategories(response));
                }
            });
        }
        ArrayList<WallpaperCategory> categories = WallpaperLoader.loadWallpapers();
        // Nothing to publish until a manifest has arrived. Category 0 holds every wallpaper.
        if (categories == null || categories.isEmpty() || categories.get(0).wallpapers.isEmpty()) {
            return;
        }
        ArrayList<Wallpaper> wallpapers = categories.get(0).wallpapers;
        Random random = new Random();
        int index = random.nextInt(wallpapers.size());
        Artwork current = getCurrentArtwork();
        // The same wallpaper again: one of the others, each as likely
        if (current != null && wallpapers.size() > 1 && Uri.parse(wallpapers.get(index).url).equals(current.getImageUri())) {
            index = (index + 1 + random.nextInt(wallpapers.size() - 1)) % wallpapers.size();
        }
        Wallpaper wallpaper = wallpapers.get(index);
        publishArtwork(new Artwork.Builder()
                .title(wallpaper.name)
                .byline(wallpaper.author)
                .imageUri(Uri.parse(wallpaper.url))
                .build());
    }
}
