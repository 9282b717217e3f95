/*
 * Handles each start request on the IntentService worker thread by posting a notification with a
 * stock chat icon and empty ticker text. It always uses notification id 0, so each run replaces
 * the previous notification.
 */
package com.dalvovia.android.gocomics.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public class UpdaterIntentService extends IntentService {
	
	private final static String TAG = UpdaterIntentService.class.getSimpleName();
	NotificationManager notificationManager;
	Notification notification;
	
	public UpdaterIntentService() {
		super(TAG);		
	}	
	
	@Override
	protected void onHandleIntent(Intent intent) {		
		
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(android.R.drawable.stat_notify_chat, "",
				0);
		notificationManager.notify(0, notification);
		
	}
}
