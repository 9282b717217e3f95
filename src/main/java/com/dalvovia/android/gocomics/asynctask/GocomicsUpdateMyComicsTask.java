/*
 * First of two steps for adding a feature to, or removing it from, the user's My Comics page. The
 * background step looks up the id of the user's comics page collection using the session token. On
 * success, it hands that id and all of its own state to GocomicsUpdateMyComicsTask2, which makes
 * the add or remove call and updates the session and the UI. If the lookup yields nothing, the
 * user sees an error toast and no update is attempted.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvovia.android.gocomics.api.GocomicsApiPageFeatureCollectionId;
import com.dalvovia.android.gocomics.customview.GocomicsTextView;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

public class GocomicsUpdateMyComicsTask extends
		AsyncTask<String, Void, Object> {
	ProgressDialog pd;

	ArrayList<String> myComicsPageFeatureArr;

	HashMap<String, String> user;
	String updateMyComicsMethod;

	GocomicsFeatureItem currentFeatureItem;
	GocomicsSessionManager session;

	ImageView actionMyComicsIcon;
	GocomicsTextView actionMyComicsTextView;
	
	Activity activity;
	Context context;

	public GocomicsUpdateMyComicsTask(Activity activity, Context context,
			HashMap<String, String> user,
			GocomicsFeatureItem currentFeatureItem,
			GocomicsSessionManager session, ImageView actionMyComicsIcon,
			GocomicsTextView actionMyComicsTextView) {
		this.activity = activity;
		this.context = context;
		this.user = user;
		this.currentFeatureItem = currentFeatureItem;
		this.session = session;

		this.actionMyComicsIcon = actionMyComicsIcon;
		this.actionMyComicsTextView = actionMyComicsTextView;

		this.myComicsPageFeatureArr = session
				.getMyComicsPageFeatures();
	}

	@Override
	protected Object doInBackground(String... args) {

		String featureCollectionId = null;

		if (user != null) {

			String userId = user.get("token");

			if (userId != null && !userId.isEmpty()) {
				try {
					featureCollectionId = new GocomicsApiPageFeatureCollectionId()
							.getComicsPageId(userId);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}

			}
		}

		return featureCollectionId;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Object result) {

		// A non-null result implies that the user map and its token were present, which the second
		// task relies on when it reads the token without checks.
		if (result != null) {

			String featureCollectionId = (String) result;

			// The second task is started from the UI thread. Its own doInBackground then re-reads
			// the session to decide between add and remove.
			new GocomicsUpdateMyComicsTask2(activity, context, session,
					featureCollectionId, user, currentFeatureItem,
					updateMyComicsMethod, actionMyComicsIcon,
					actionMyComicsTextView).executeAsync();
		} else {
			Toast.makeText(context, "Error saving to My Comics",
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	public void executeAsync() {
		// The same executor choice as the other tasks lets this run in parallel on newer API
		// levels.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.execute();
		}
	}
}
