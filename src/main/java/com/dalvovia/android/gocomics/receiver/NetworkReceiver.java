/*
 * Reacts to connectivity broadcasts. When the broadcast reports no connectivity, it stops
 * UpdaterIntentService and pauses the application alarm. Otherwise it starts that service and sets
 * the alarm again.
 */
package com.dalvovia.android.gocomics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.service.UpdaterIntentService;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	
        // A broadcast without this extra is treated as connected, because the default is false.
        boolean noConnectivity = 
                intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);     
        
        // The cast requires the manifest's application class to be GocomicsApplication.
        GocomicsApplication gocomics = (GocomicsApplication)context.getApplicationContext();
        
        if (noConnectivity) {
            // Stop the service as we have no network connectivity.            
            context.stopService(new Intent(context, UpdaterIntentService.class));
            gocomics.pauseAlarm();
        } 
        else {
            // Start the service as we should now have network connectivity.            
            context.startService(new Intent(context, UpdaterIntentService.class));
            gocomics.setAlarm();
        }
    }
}
