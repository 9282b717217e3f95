// Stand-in for Google Analytics v2's GoogleAnalytics (not the real library), kept in this
// project's stubs folder. Every tracker id gives the one shared tracker of EasyTracker.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker getTracker(String trackingId) {
		return EasyTracker.getTracker();
	}
}
