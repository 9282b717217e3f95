// Stand-in for Google Analytics v2's Tracker (not the real library), kept in this project's stubs
// folder. Nothing is sent anywhere: the last view name is kept in lastView.
package com.google.analytics.tracking.android;

public class Tracker {

	private String lastView;

	public void sendView(String appScreen) {
		lastView = appScreen;
	}
}
