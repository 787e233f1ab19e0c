/*
 * Wraps one Analytics tracker, created in init from the tracking id string resource, and sends
 * screen-view and event hits through it. init must run before either send method, because both use
 * mTracker directly.
 */
package com.fenvonix.utilities;

import android.content.Context;

import com.fenvonix.megilatester.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Reports screen views and events to Google Analytics. Call init before sending.
 */
public class GoogleAnalyticsHelper {

	private Tracker mTracker;

	public void init(Context ctx) {
		// Each call makes a new tracker, but the GoogleAnalytics instance behind it is shared
		// across calls.
		mTracker = GoogleAnalytics.getInstance(ctx).newTracker(ctx.getString(R.string.ga_trackingId));
	}

	public void SendScreenNameGoogleAnalytics(String iScreenName, Context ctx) {
		// The screen name stays stored on the tracker, so it rides along with every later hit,
		// events included, until it is set again.
		mTracker.setScreenName(iScreenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public void SendEventGoogleAnalytics(Context ctx, String iCategoryId, String iActionId, String iLabelId) {
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(iCategoryId)
				.setAction(iActionId)
				.setLabel(iLabelId)
				.build());
	}
}
