/*
 * Account verification screen that shows the email address from the inherited gocomics session.
 * Its resend-email and support-link text views each show a short toast when tapped. Each of the
 * three views is null-checked, so a layout without one of them still loads.
 */
package com.dalvovia.android.gocomics.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovia.android.gocomics.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

public class GocomicsVerificationActivity extends BaseActivity {
	
	TextView verificationEmailTextView;
	TextView verificationResendEmailTextView;
	TextView verificationSupportLinkTextView;
	HashMap<String, String> user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gocomics_verification);
        
        verificationEmailTextView = (TextView) findViewById(R.id.verificationEmail);
        verificationResendEmailTextView = (TextView) findViewById(R.id.verificationResendEmail);
        verificationSupportLinkTextView = (TextView) findViewById(R.id.verificationSupportLink);
        
        if(verificationEmailTextView != null) {
        	// The user details come from the gocomics session, so no local session manager is
        	// created here.
        	user = gocomics.getSession().getUserDetails();
    		String email = user.get("email");
    		
    		// A missing email shows empty text rather than leaving the layout's default text.
    		if(email != null) {
    			verificationEmailTextView.setText(email);
    		} else {
    			verificationEmailTextView.setText("");
    		}
        }
        
        if(verificationResendEmailTextView != null) {
        	verificationResendEmailTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Tapping only shows a toast, and no email request is sent.
					Toast.makeText(GocomicsVerificationActivity.this, "Clicked resend email address", Toast.LENGTH_SHORT).show();
				}
			});
        }
        
        if(verificationSupportLinkTextView != null) {
        	verificationSupportLinkTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Like the resend link, tapping here only shows a toast and opens no page.
					Toast.makeText(GocomicsVerificationActivity.this, "Clicked support link", Toast.LENGTH_SHORT).show();
				}
			});
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Get an analytics tracker to report app starts and uncaught exceptions etc.
        EasyTracker.getInstance().activityStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
