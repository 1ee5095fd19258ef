package nl.lanvoro.easyblue.app.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helper class for the app's version as the user sees it.
 */
public class VersionHelper {

	/**
	 * The versionName of the installed package, or an empty string when the package is not found.
	 */
	public static String getVersionNumber(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
