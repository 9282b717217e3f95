/*
 * Splash screen that, when the device reports connectivity, checks that the features API is
 * reachable on a background thread. On success it starts GocomicsDownloadFeedsTask with this
 * activity. If the check fails, or the download request throws, it shows a no-internet dialog
 * whose Close button finishes the splash. The static active flag is set in onStart and cleared in
 * onStop, so the dialog is shown only while the screen is visible. With no connectivity at
 * onCreate, nothing further is started.
 */
package com.dalvovia.android.gocomics.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.app.SherlockActivity;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.asynctask.GocomicsDownloadFeedsTask;
import com.dalvovia.android.gocomics.utils.GocomicsConnectionTester;
import com.dalvovia.android.gocomics.utils.GocomicsDownloadRequestException;
import com.dalvovia.android.gocomics.utils.GocomicsUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class GocomicsSplashActivity extends SherlockActivity {
	
	/**
	 * Static, so the value is shared by every instance of the splash screen.
	 */
	static boolean active = false;
	/**
	 * Gives the anonymous callback a direct reference to this activity for the download task.
	 */
	GocomicsSplashActivity gsa;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gocomics_splash);

        gsa = this;
        
        if(GocomicsUtils.checkInternetConnectivity(this)) {
        	String testUrl = "http://www.gocomics.com/api/features.xml?client_code=YOUR_CLIENT_CODE";
        	GocomicsConnectionTester conTester = new GocomicsConnectionTester(testUrl, new GocomicsConnectionTester.Callback() {
        		
    			@Override
    			public void onConnectionSuccessful() {
    				
    		        try {
    		        	new GocomicsDownloadFeedsTask(gsa).executeAsync();
    		        } catch (GocomicsDownloadRequestException e) {
    					e.printStackTrace();
    					// A download request that cannot be started is handled the same way as a
    					// failed connection, and shows the same error dialog.
    					onConnectionFailure(12);
    		        }
    			}
    			
    			@Override
    			public void onConnectionFailure(int errorCode) {
    				handleDownloadError(errorCode);
    			}
    		});
    		// Runs the tester on its own thread so that the network check does not block onCreate.
    		new Thread(conTester).start();
        }
    }
    
    // BEGIN Handle errors
    /**
     * Shows an error dialog for failed download requests. Its button finishes
     * {@link GocomicsSplashActivity}.
     * 
     * @param errorCode
     *            The reason the connection failed.
     */
    private void handleDownloadError(int errorCode) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GocomicsSplashActivity.this.finish();
            }

        };
        alertDialog.setTitle(R.string.error_no_internet_title);
        alertDialog.setMessage(R.string.error_no_internet_msg);
        // The dialog cannot be cancelled, so Close is the only way out, and Close also finishes
        // the splash.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Close", dialogListener);

        // The dialog is shown only while the activity is between onStart and onStop.
        if (active) {
            alertDialog.create().show();
        }
    }
    // END handle errors
    
    @Override
    protected void onStart() {
        // active is set before super.onStart, so it is already true once the screen starts.
        active = true;
    	super.onStart();
        
        // Get an Analytics tracker to report app starts and uncaught exceptions etc.
        EasyTracker.getInstance().activityStart(this);
    }
    
    @Override
    protected void onStop() {
        active = false;
    	super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
    
	@Override
    public void onResume() {
        super.onResume();
        
        // Checking the network connectivity 
        if(!GocomicsUtils.checkInternetConnectivity(this)) {
        }
    }
}
