/*
 * Stand-in for the Google Analytics SDK for Android, which no registry here serves. Only the
 * members that com.fenvonix.utilities.GoogleAnalyticsHelper calls are here; its trackers write
 * each hit to the log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
