/*
 * Re-arms the application's alarm each time this receiver gets a broadcast, by calling setAlarm on
 * the GocomicsApplication instance.
 */
package com.dalvovia.android.gocomics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvovia.android.gocomics.GocomicsApplication;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";
    
	@Override
    public void onReceive(Context context, Intent intent) {
		 
		GocomicsApplication gocomics = (GocomicsApplication)context.getApplicationContext();		

		gocomics.setAlarm();
    }
}
