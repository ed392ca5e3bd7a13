package app.analytics.model;

import java.io.Serializable;

/**
 * One wallpaper of the manifest. Serializable, so it travels in intent extras and bundles.
 */
public class Wallpaper implements Serializable {

    public String name, author, thumbUrl, url;
}
