/*
 * Collects the username, password and email, and on each tap of the register button starts
 * GocomicsRegisterTask with them and the inherited session. Analytics tracking follows onStart and
 * onStop.
 */
package com.dalvovia.android.gocomics.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.asynctask.GocomicsRegisterTask;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Account creation screen: username, password and email go to GocomicsRegisterTask, which logs
 * the new user in and opens Home.
 */
public class GocomicsRegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields below are looked up after setContentView, which provides them.
		setContentView(R.layout.activity_gocomics_register);

		final EditText txtUsername = (EditText) findViewById(R.id.txtUsername);
		final EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
		final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);

		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The values are read at tap time with no checks here, so empty fields reach the
				// task as empty strings.
				new GocomicsRegisterTask(GocomicsRegisterActivity.this, GocomicsRegisterActivity.this,
						txtUsername.getText().toString(), txtPassword.getText().toString(),
						txtEmail.getText().toString(), session).executeAsync();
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
