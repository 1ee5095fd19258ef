/*
 * Caches fonts in a static map, so each name is read from assets only once per process. The whole
 * lookup holds the map's lock, so two threads asking for a new name load it just once.
 */
package nl.lanvoro.easyblue.app.content;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts by name, loaded once from assets/fonts/NAME.ttf.
 */
public class Typefaces {
	private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

	public static Typeface get(Context context, String name) {
		synchronized (CACHE) {
			Typeface typeface = CACHE.get(name);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
				CACHE.put(name, typeface);
			}
			return typeface;
		}
	}
}
