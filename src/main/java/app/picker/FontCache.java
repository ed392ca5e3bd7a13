/*
 * Caches Typefaces loaded from asset paths, so each font file is created once per process. Access
 * is synchronized on the shared map, so concurrent callers asking for the same path get the same
 * instance.
 */
package app.picker;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
	
	public static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
	
	public static Typeface getTypeface(Context context, String font) {
		synchronized (typefaces) {
			if (!typefaces.containsKey(font)) {
				Typeface t = Typeface.createFromAsset(context.getApplicationContext().getAssets(), font);
				typefaces.put(font, t);
			}
			return typefaces.get(font);
		}
	}
}
