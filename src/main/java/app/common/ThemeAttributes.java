/*
 * Resolves an attribute against the context's current theme, following references, and returns the
 * raw data word of the result.
 */
package app.common;

import android.content.Context;
import android.util.TypedValue;

public class ThemeAttributes {

    public static int resolveThemeAttribute(Context context, int attribute)
    {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attribute, typedValue, true);
        return typedValue.data;
    }
}
