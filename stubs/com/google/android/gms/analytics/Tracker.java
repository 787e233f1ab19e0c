/*
 * Stand-in for the Google Analytics SDK's tracker (see GoogleAnalytics.java): it keeps its
 * tracking id and the current screen name, and writes each hit, with them, to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	static final String TAG = "GoogleAnalytics";

	private final Map<String, String> mFields = new TreeMap<String, String>();

	Tracker(String trackingId) {
		mFields.put("trackingId", trackingId);
	}

	public void setScreenName(String screenName) {
		mFields.put("screenName", screenName);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> fields = new TreeMap<String, String>(mFields);
		fields.putAll(hit);
		Log.i(TAG, "hit " + fields);
	}
}
