/*
 * Converts dp to pixels by the screen density, rounded to the nearest whole pixel.
 */
package app.common;

import android.content.Context;

public class DimensionHelper {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
