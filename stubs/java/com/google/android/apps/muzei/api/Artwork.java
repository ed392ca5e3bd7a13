package com.google.android.apps.muzei.api;

import android.net.Uri;

/**
 * Stand-in for the Muzei art source API's artwork (the host app Muzei is not served): what an art
 * source publishes.
 */
public class Artwork {

    public String title, byline;
    public Uri imageUri;

    public String getTitle() {
        return title;
    }

    public String getByline() {
        return byline;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public static class Builder {
        public final Artwork artwork = new Artwork();

        public Builder title(String title) {
            artwork.title = title;
            return this;
        }

        public Builder byline(String byline) {
            artwork.byline = byline;
            return this;
        }

        public Builder imageUri(Uri imageUri) {
            artwork.imageUri = imageUri;
            return this;
        }

        public Artwork build() {
            return artwork;
        }
    }
}
