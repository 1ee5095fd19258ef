/* Stand-in for Google Analytics (Play services), which cannot run here: hits are logged. Called members only. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setSessionTimeout(long seconds) {
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", trackingId + " " + hit.get("&t") + ": " + screenName);
	}
}
