/*
 * Logs a user in, then runs two more tasks one after another that cache the user's favorites and
 * page features in the session before moving to the next screen. The outer task calls
 * GocomicsApiAuth.login in the background while a progress dialog shows. On success it saves the
 * user's fields through createLoginSession and starts DownloadTaskGetFavorites. That task's
 * onPostExecute starts DownloadTaskGetMyComicsPageFeatures, whose onPostExecute opens the screen
 * chosen by callingActivity and finishes the current activity. Both inner tasks read the token
 * from the shared gocomicsUserObj. On failure an error dialog appears and focus returns to the
 * username field.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.EditText;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.api.GocomicsApiAuth;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.datamodel.GocomicsUser;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.model.GocomicsFavoriteListModel;
import com.dalvovia.android.gocomics.model.GocomicsPageListModel;
import com.dalvovia.android.gocomics.ui.GocomicsFavoriteListActivity;
import com.dalvovia.android.gocomics.ui.GocomicsHomeActivity;
import com.dalvovia.android.gocomics.ui.GocomicsPageListActivity;
import com.dalvovia.android.gocomics.utils.GocomicsConstants;
import com.dalvovia.android.gocomics.utils.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class GocomicsLoginTask extends AsyncTask<String, Void, Object> {

	/**
	 * Used to build the progress dialog, the error dialogs and the destination Intent. The
	 * Activity field is used for lifecycle checks, view lookups and navigation.
	 */
	Context context;
	Activity activity;
	ProgressDialog pd;
	String username;
	String password;
	/**
	 * Set in onPostExecute before any inner task starts. Both inner tasks read its token on their
	 * worker threads, so they must not run before this assignment.
	 */
	GocomicsUser gocomicsUserObj;
	GocomicsSessionManager session;
	/**
	 * Compared against the GocomicsConstants screen codes at the end of the chain to pick the
	 * screen to return to.
	 */
	int callingActivity;

	public GocomicsLoginTask(Activity activity, Context context, String username, String password,
			GocomicsSessionManager session, int callingActivity) {
		this.activity = activity;
		this.context = context;
		this.username = username;
		this.password = password;
		this.session = session;
		this.callingActivity = callingActivity;
	}

	@Override
	protected Object doInBackground(String... params) {
		GocomicsUser gocomicsUser = null;
		try {
			// Any exception leaves the result null, and onPostExecute then reports a failed login.
			// A wrong password is answered by the server and shown from the user's errors.
			gocomicsUser = new GocomicsApiAuth().login(username, password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gocomicsUser;
	}

	@Override
	protected void onPreExecute() {
		// No dialog is shown for an activity that is already finishing. pd then stays null, which
		// is why onPostExecute tests it before dismissing.
		if (!activity.isFinishing())
			pd = ProgressDialog.show(this.context, "Working...", "Logging you in...", true,
					false);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (pd != null)
			pd.dismiss();

		gocomicsUserObj = (GocomicsUser) result;
		if (gocomicsUserObj != null) {
			// Success needs both a username and a token. A returned user missing either one goes
			// to the error branch, even when its errors field is null.
			if (gocomicsUserObj.getUsername() != null && gocomicsUserObj.getToken() != null) {
				// Login was successful. Update session

				// Creating user session
				session.createLoginSession(gocomicsUserObj.getToken(),
						gocomicsUserObj.getTokenExpires(), gocomicsUserObj.getUsername(),
						gocomicsUserObj.getDisplayName(), gocomicsUserObj.getEmail(),
						gocomicsUserObj.getPro(), gocomicsUserObj.getProExpires(),
						gocomicsUserObj.getAvatar(), gocomicsUserObj.getAvatarLarge(),
						gocomicsUserObj.getMemberSince(), gocomicsUserObj.getDescription());

				// Starts the chain with plain execute. Each later step is started from the
				// previous step's onPostExecute, so the three tasks run strictly in order.
				new DownloadTaskGetFavorites().execute();
			} else {
				AlertDialog alertDialog;
				// Server-supplied error text is shown as given; otherwise the generic message is
				// used.
				if (gocomicsUserObj.getErrors() != null) {
					alertDialog = createLoginFailDialog(gocomicsUserObj.getErrors());
					alertDialog.show();
				} else {
					alertDialog = createLoginFailDialog("Login failed, please try again or contact customer support.");
					alertDialog.show();
				}
				// This needs the calling activity's layout to contain txtUsername, or findViewById
				// returns null.
				EditText txtUsername = (EditText) activity.findViewById(R.id.txtUsername);
				txtUsername.setFocusableInTouchMode(true);
				txtUsername.requestFocus();
			}

		} else {
			// Login failed, display an alert dialog to notify user
			AlertDialog alertDialog = createLoginFailDialog("Login failed, please try again or contact customer support.");
			alertDialog.show();
			EditText txtUsername = (EditText) activity.findViewById(R.id.txtUsername);
			txtUsername.setFocusableInTouchMode(true);
			txtUsername.requestFocus();
		}
	}

	/**
	 * Builds the dialog but does not show it; callers call show(). The Cancel listener is empty
	 * because AlertDialog buttons dismiss the dialog by themselves.
	 */
	private AlertDialog createLoginFailDialog(String errorMessage) {
		// 1. Instantiate an AlertDialog.Builder with its constructor

		final AlertDialog alertDialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		// 2. Chain together various setter methods to set the dialog characteristics
		builder.setMessage(errorMessage).setTitle("Error");

		// 3. Get the AlertDialog from create()
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		alertDialog = builder.create();
		return alertDialog;
	}

	/**
	 * Fetches the user's favorites and stores only their ids in the session.
	 */
	private class DownloadTaskGetFavorites extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... arg0) {
			Vector<GocomicsFeatureItem> gocomicsFavoritesVect = null;
			// The login token is passed where the list model expects a user id.
			String userId = gocomicsUserObj.getToken();

			// A null token or a failed fetch returns null. onPostExecute then skips saving but
			// still continues the chain.
			if (userId != null) {
				try {
					gocomicsFavoritesVect = new GocomicsFavoriteListModel(userId)
							.getGocomicsFavorites();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return gocomicsFavoritesVect;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				Vector<GocomicsFeatureItem> favoriteItems = (Vector<GocomicsFeatureItem>) result;
				// Favorites whose ids are "12" and "7" become the list ["12", "7"] before
				// serialization.
				ArrayList<String> favoritesFeatureItemIdArr = new ArrayList<String>();

				for (GocomicsFeatureItem c : favoriteItems) {
					String featureItemIdStr = c.getId();
					favoritesFeatureItemIdArr.add(featureItemIdStr);
				}

				try {
					// If serialization throws IOException, the favorites are not saved, but the
					// page-features step still runs.
					session.setFavorites(ObjectSerializer.serialize(favoritesFeatureItemIdArr));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Runs whether or not the favorites were saved, so a failed fetch never stops the
			// login from completing.
			new DownloadTaskGetMyComicsPageFeatures().execute();
		}
	}

	/**
	 * Fetches the features on the user's page, stores their ids in the session, then leaves the
	 * login screen.
	 */
	private class DownloadTaskGetMyComicsPageFeatures extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... arg0) {
			Vector<GocomicsFeature> myComicsPageFeatures = null;
			String userId = gocomicsUserObj.getToken();

			if (userId != null) {
				try {
					myComicsPageFeatures = new GocomicsPageListModel(userId).getGocomicsPage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return myComicsPageFeatures;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result skips saving page ids, but navigation below still happens.
			if (result != null) {
				Vector<GocomicsFeature> myComicsPageFeatures = (Vector<GocomicsFeature>) result;
				ArrayList<String> myComicsFeatureIdArr = new ArrayList<String>();

				for (GocomicsFeature c : myComicsPageFeatures) {
					String featureIdStr = c.getId();
					myComicsFeatureIdArr.add(featureIdStr);
				}

				try {
					session.setMyComicsPageFeatures(ObjectSerializer.serialize(myComicsFeatureIdArr));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			Intent i = new Intent();

			// Return to the screen that started the login
			switch (callingActivity) {
			case GocomicsConstants.GOCOMICS_LOGIN_ACTIVITY:
				i.setClass(context, GocomicsHomeActivity.class);
				break;
			case GocomicsConstants.GOCOMICS_PAGE_LIST_ACTIVITY:
				i.setClass(context, GocomicsPageListActivity.class);
				break;
			case GocomicsConstants.GOCOMICS_FAVORITE_LIST_ACTIVITY:
				i.setClass(context, GocomicsFavoriteListActivity.class);
				break;
			// Any other code also returns to the home screen.
			default:
				i.setClass(context, GocomicsHomeActivity.class);
			}

			// Finishing removes the current activity from the back stack, so pressing Back on the
			// new screen does not return here.
			activity.startActivity(i);
			activity.finish();
		}
	}

	@SuppressLint("NewApi")
	public void executeAsync() {
		// The same API-level executor choice as in the other tasks: a thread pool above API 10,
		// plain execute below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		} else {
			execute(new String[] {});
		}
	}
}
