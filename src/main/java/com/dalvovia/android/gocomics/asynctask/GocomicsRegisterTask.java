/*
 * Registers a new account on a background thread while a progress dialog is shown. If the server
 * returns a user with both a username and a token, the user is stored as the login session. That
 * success then starts a chain of two background tasks: the first saves the ids of the user's
 * favorite items, and the second saves the feature ids from the user's My Comics page and opens
 * the home screen. Any other result shows an error dialog. Both inner tasks read gocomicsUserObj,
 * which is assigned only in onPostExecute, so they must not run before registration finishes.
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

import com.dalvovia.android.gocomics.api.GocomicsApiRegister;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.datamodel.GocomicsUser;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.model.GocomicsFavoriteListModel;
import com.dalvovia.android.gocomics.model.GocomicsPageListModel;
import com.dalvovia.android.gocomics.ui.GocomicsHomeActivity;
import com.dalvovia.android.gocomics.utils.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class GocomicsRegisterTask extends AsyncTask<String, Void, Object> {
	/**
	 * Assigned in onPostExecute from the registration result. Both inner tasks read its token
	 * later, which works because they are only started after it is set.
	 */
	GocomicsUser gocomicsUserObj;
	ProgressDialog pd;

	Activity activity;
	Context context;

	String username;
	String password;
	String email;

	GocomicsSessionManager session;

	public GocomicsRegisterTask(Activity activity, Context context,
			String username, String password, String email,
			GocomicsSessionManager session) {
		this.activity = activity;
		this.context = context;
		this.username = username;
		this.password = password;		
		this.email = email;

		this.session = session;
	}

	@Override
	protected Object doInBackground(String... args) {

		GocomicsUser gocomicsUser = null;
		try {
			gocomicsUser = new GocomicsApiRegister().createAccount(username,
					password, email);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gocomicsUser;
	}

	@Override
	protected void onPreExecute() {
		// Avoids opening a second dialog if one is already showing. The trailing true and false
		// make the dialog indeterminate and not cancelable, so the user cannot dismiss it while
		// the request runs.
		if (pd == null || !pd.isShowing()) {
			pd = ProgressDialog.show(context, "Working..",
					"Creating account...", true, false);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		// doInBackground returns only a GocomicsUser or null, so this cast cannot fail.
		gocomicsUserObj = (GocomicsUser) result;

		if (gocomicsUserObj != null) {
			// Success requires both a username and a token. A user missing either one shows its
			// server errors if it has any, and otherwise shows the generic message.
			if (gocomicsUserObj.getUsername() != null
					&& gocomicsUserObj.getToken() != null) {

				session.createLoginSession(gocomicsUserObj.getToken(),
						gocomicsUserObj.getTokenExpires(),
						gocomicsUserObj.getUsername(),
						gocomicsUserObj.getDisplayName(),
						gocomicsUserObj.getEmail(), gocomicsUserObj.getPro(),
						gocomicsUserObj.getProExpires(),
						gocomicsUserObj.getAvatar(),
						gocomicsUserObj.getAvatarLarge(),
						gocomicsUserObj.getMemberSince(),
						gocomicsUserObj.getDescription());

				// Starts the chain. The favorites task starts the My Comics task when it finishes,
				// and that task opens the home activity.
				new DownloadTaskGetFavorites().execute();

			} else if (gocomicsUserObj.getErrors() != null) {
				AlertDialog alertDialog = createRegisterFailDialog(gocomicsUserObj
						.getErrors());

				alertDialog.show();
			} else {
				AlertDialog alertDialog = createRegisterFailDialog("Registration failed.");

				alertDialog.show();
			}
		} else {
			AlertDialog alertDialog = createRegisterFailDialog("Registration failed.");

			alertDialog.show();
		}
	}

	/**
	 * Fetches the new user's favorite items and stores their ids in the session, then always
	 * starts the My Comics task, even when the fetch returned nothing.
	 */
	private class DownloadTaskGetFavorites extends
			AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... args) {

			Vector<GocomicsFeatureItem> gocomicsFavoritesPageVector = null;

			// The session token is the user id for the favorites request. A null token skips the
			// request and yields a null result.
			String userId = gocomicsUserObj.getToken();

			if (userId != null) {
				try {
					gocomicsFavoritesPageVector = new GocomicsFavoriteListModel(
							userId).getGocomicsFavorites();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return gocomicsFavoritesPageVector;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {

			// A null result means there was no token or the request threw. In that case nothing is
			// stored, but the chain still continues below.
			if (result != null) {

				@SuppressWarnings("unchecked")
				Vector<GocomicsFeatureItem> favoriteItems = (Vector<GocomicsFeatureItem>) result;

				// Set favorites

				// We create a "favorites" ArrayList of featureItemIds.
				ArrayList<String> favoritesFeatureItemIdArr = new ArrayList<String>();
				for (GocomicsFeatureItem c : favoriteItems) {
					String featureItemIdStr = c.getId();
					favoritesFeatureItemIdArr.add(featureItemIdStr);
				}

				try {
					// The session keeps the list as a serialized string. If serialization throws,
					// it is printed and no favorites are stored.
					session.setFavorites(ObjectSerializer
							.serialize(favoritesFeatureItemIdArr));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Obtain user's My Comics page features
			new GocomicsRegisterTask.DownloadTaskGetMyComicsPageFeatures()
					.execute();
		}
	}

	/**
	 * Final step of the chain. It stores the ids of the features on the user's My Comics page,
	 * then opens the home activity.
	 */
	private class DownloadTaskGetMyComicsPageFeatures extends
			AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... args) {
			Vector<GocomicsFeature> gocomicsPageVector = null;

			String userId = gocomicsUserObj.getToken();

			if (userId != null) {

				try {
					gocomicsPageVector = new GocomicsPageListModel(userId)
							.getGocomicsPage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return gocomicsPageVector;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Object result) {

			// As with favorites, a null result skips storing, but the user is still sent home.
			if (result != null) {

				@SuppressWarnings("unchecked")
				Vector<GocomicsFeature> myComicsPageFeatures = (Vector<GocomicsFeature>) result;

				ArrayList<String> myComicsFeatureIdArr = new ArrayList<String>();

				for (GocomicsFeature c : myComicsPageFeatures) {
					String featureIdStr = c.getId();
					myComicsFeatureIdArr.add(featureIdStr);
				}

				try {
					session.setMyComicsPageFeatures(ObjectSerializer
							.serialize(myComicsFeatureIdArr));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Send the user to the home page.
			Intent intent = new Intent(context, GocomicsHomeActivity.class);
			// The home activity starts whether or not either list was saved.
			activity.startActivity(intent);
		}
	}

	/**
	 * Builds an error dialog on the activity with the given message. The Cancel listener is empty,
	 * so pressing the button only closes the dialog through the standard AlertDialog button
	 * handling.
	 */
	private AlertDialog createRegisterFailDialog(String errorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(errorMsg).setTitle("Error");

		// Adding cancel button here
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		AlertDialog alertDialog = builder.create();

		return alertDialog;
	}

	@SuppressLint("NewApi")
	public void executeAsync() {
		// Above GINGERBREAD_MR1, a plain execute() runs AsyncTasks one at a time on a shared
		// serial executor, so the thread pool lets this task run alongside others. Older versions
		// use execute(). The inner tasks are started with execute() and so run serially.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.execute();
		}
	}

}
