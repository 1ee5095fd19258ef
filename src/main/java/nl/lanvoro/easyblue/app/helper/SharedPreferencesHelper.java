/*
 * Reads and writes two boolean flags in a single private preference file, and checks whether a
 * theme string has been stored there.
 */
package nl.lanvoro.easyblue.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Helper class for fast retrieving/updating information from the preferences.
 */
public class SharedPreferencesHelper {

	public static boolean getFirstStartPreference(Context context) {
		// Defaults to true both when the key is absent and when no preferences object is returned,
		// so a fresh install counts as a first start.
		boolean firstStart = true;
		SharedPreferences preferences = context.getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			firstStart = preferences.getBoolean("first_start", true);
		}
		return firstStart;
	}
	
	public static boolean hasThemeConfiguredPreference(Context context) {
		// hasTheme becomes false only when preferences exist and active_theme is missing or null;
		// with no preferences object it stays true.
		boolean hasTheme = true;
		SharedPreferences preferences = context.getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			String theme = preferences.getString("active_theme", null);
			if (theme == null) {
			    hasTheme = false;
			}
		}
		return hasTheme;
	}
	
	public static void setFirstStartPreference(Context context, boolean enabled) {
		SharedPreferences preferences = context.getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putBoolean("first_start", enabled);
				// commit writes synchronously, so a read right after this call sees the new value.
				editor.commit();
			}
		}
	}
    
    public static boolean hasSharedContentPreference(Context context) {
        boolean hasSharedContent = false;
        // A null context returns false without reading anything.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
            if (preferences != null) {
                hasSharedContent = preferences.getBoolean("has_shared_content", false);
            }
        }
        return hasSharedContent;
    }
    
    public static void setSharedContentPreference(Context context, boolean sharedContent) {
        // A null context skips the write silently.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("nl.lanvoro.easyblue.preferences", Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putBoolean("has_shared_content", sharedContent);
                    editor.commit();
                }
            }
        }
    }
}
