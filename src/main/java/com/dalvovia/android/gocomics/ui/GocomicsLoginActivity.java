/*
 * Wires three controls. The login button starts GocomicsLoginTask with the typed credentials, the
 * session and the calling-activity code. The register link opens GocomicsRegisterActivity, and the
 * forgot-password link opens FORGOT_PASSWORD_URL in the web page screen. Analytics start and stop
 * follow onStart and onStop.
 */
package com.dalvovia.android.gocomics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.asynctask.GocomicsLoginTask;
import com.dalvovia.android.gocomics.utils.GocomicsConstants;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sign-in screen. The "calling-activity" extra (default: Home) tells GocomicsLoginTask which
 * screen to return to after a successful login.
 */
public class GocomicsLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gocomics_login);

		final EditText txtUsername = (EditText) findViewById(R.id.txtUsername);
		final EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
		// Without the extra, GocomicsConstants.GOCOMICS_LOGIN_ACTIVITY is passed on to the task.
		final int callingActivity = getIntent().getIntExtra("calling-activity",
				GocomicsConstants.GOCOMICS_LOGIN_ACTIVITY);

		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read at tap time, so the latest input is sent. session is
				// inherited from BaseActivity, and each tap starts a new task.
				new GocomicsLoginTask(GocomicsLoginActivity.this, GocomicsLoginActivity.this,
						txtUsername.getText().toString(), txtPassword.getText().toString(), session,
						callingActivity).executeAsync();
			}
		});

		findViewById(R.id.lnkRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GocomicsLoginActivity.this, GocomicsRegisterActivity.class));
			}
		});

		findViewById(R.id.lnkForgotPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GocomicsLoginActivity.this, GocomicsDisplayWebPageActivity.class);
				// Reuses the generic web page screen through its "page_url" extra.
				i.putExtra("page_url", GocomicsConstants.FORGOT_PASSWORD_URL);
				startActivity(i);
			}
		});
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
