/*
 * Builds an Android Typeface on demand from a supplied Context.
 */
package app.text.font;

import android.content.Context;
import android.graphics.Typeface;

public interface TypefaceLoader {

    Typeface loadTypeface(Context context);
}
