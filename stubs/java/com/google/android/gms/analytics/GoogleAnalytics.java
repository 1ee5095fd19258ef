/* Stand-in for Google Analytics (Play services), which cannot run here: hits are logged. Called members only. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private int dispatchPeriod;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
		dispatchPeriod = seconds;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void dispatchLocalHits() {
	}
}
