/*
 * Maps the current display's density and screen-size configuration to Android's resource qualifier
 * names.
 */
package app.common;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static String getDensityBucket(Context context) {

        // Thresholds are tested from the highest down, so each bucket is a half-open range; e.g.
        // density 2.625 fails 4.0 and 3.0 and gives xhdpi, and anything below 1.0 gives ldpi.
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    public static String getScreenSizeName(Context context) {

        // The mask keeps only the size bits of screenLayout; a value matching none of the four
        // cases, such as SCREENLAYOUT_SIZE_UNDEFINED, yields "undefined".
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }

}
