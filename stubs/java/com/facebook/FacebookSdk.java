/* Stand-in for the Facebook Android SDK, which cannot sign in or reach the Graph API here: called members only. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static String applicationId;
	private static boolean debug;

	private FacebookSdk() {
	}

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static void sdkInitialize(Context context) {
	}

	public static void setIsDebugEnabled(boolean enabled) {
		debug = enabled;
	}
}
