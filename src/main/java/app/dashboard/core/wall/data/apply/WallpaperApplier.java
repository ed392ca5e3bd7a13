/*
 * A caller builds one with the source file, then sets the crop file, the desired size and the crop
 * size, and then calls apply, which reads all of them. apply decodes the file, sets it as the
 * system wallpaper, writes a centred crop as a PNG and sets that crop as the lock-screen
 * wallpaper. An IOException stops the steps where it happens and is only printed.
 */
package app.dashboard.core.wall.data.apply;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sets the file at uri as the home-screen wallpaper, and a centre crop of the crop size, written
 * to cropUri, as the lock-screen wallpaper.
 */
public class WallpaperApplier {

    public Uri uri, cropUri;
    public int maxWidth, maxHeight, cropWidth, cropHeight;

    public WallpaperApplier(Uri uri) {
        this.uri = uri;
    }

    public void setCropUri(Uri cropUri) {
        this.cropUri = cropUri;
    }

    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }

    public void apply(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
            wallpaperManager.suggestDesiredDimensions(maxWidth, maxHeight);
            wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);

            // The crop is never larger than the image itself.
            int width = Math.min(cropWidth, bitmap.getWidth());
            int height = Math.min(cropHeight, bitmap.getHeight());
            // Example: a 1080x1920 image with a 720x1280 crop starts the crop at (180, 320). When
            // the difference is odd, integer division drops the half pixel.
            Bitmap crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            OutputStream out = new FileOutputStream(cropUri.getPath());
            try {
                crop.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the file even if compress throws, and a failed close
                // goes to the IOException handler.
                out.close();
            }
            // The lock screen gets the crop that was just written, not the full image.
            wallpaperManager.setBitmap(crop, null, true, WallpaperManager.FLAG_LOCK);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
