package app.dashboard.core.wall.data;

import android.graphics.Bitmap;

public class ImageScaler {

    /**
     * Height comes before width, as WallpaperFullActivity.scaleAndCrop passes them.
     */
    public static Bitmap resize(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
