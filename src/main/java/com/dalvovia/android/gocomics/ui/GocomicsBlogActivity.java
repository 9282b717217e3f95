/*
 * Starts GocomicsBlogFeedTask once when the activity is created, and reports visible time to
 * EasyTracker between onStart and onStop.
 */
package com.dalvovia.android.gocomics.ui;

import android.os.Bundle;

import com.dalvovia.android.gocomics.asynctask.GocomicsBlogFeedTask;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Blog screen: GocomicsBlogFeedTask loads the posts and sets the list layout.
 */
public class GocomicsBlogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs asynchronously; onCreate sets no content view itself.
		new GocomicsBlogFeedTask(this, this).executeAsync();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
