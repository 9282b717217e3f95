/*
 * Second step of a My Comics update, started by GocomicsUpdateMyComicsTask with the page
 * collection id it looked up. In the background, the feature's id is checked against the My Comics
 * list from the session. If it is absent, the feature is added to the server's page, and if
 * present, it is removed. On the UI thread, a successful call applies the same toggle to the
 * session list, saves it serialized, and swaps the label and icon. Any failure only shows an error
 * toast.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.api.GocomicsApiAddToComicsPage;
import com.dalvovia.android.gocomics.api.GocomicsApiRemoveFromComicsPage;
import com.dalvovia.android.gocomics.customview.GocomicsTextView;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.utils.ObjectSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.SAXException;

class GocomicsUpdateMyComicsTask2 extends AsyncTask<String, Void, Object> {

	/**
	 * Identifies which page on the server the add or remove request targets. It comes from the
	 * first step and is non-null when created there.
	 */
	String featureCollectionId;
	ArrayList<String> myComicsPageFeatureArr;

	HashMap<String, String> user;
	/**
	 * Passed in from the first step and reassigned after a successful toggle.
	 */
	String updateMyComicsMethod;

	String updateMyComicsMethodAdd; // add comic to My Comics (server's account)
	String updateMyComicsMethodRemove; // remove comic from My Comics (server's
									// account)

	GocomicsFeatureItem currentFeatureItem;
	GocomicsSessionManager session;

	ImageView actionMyComicsIcon;
	GocomicsTextView actionMyComicsTextView;
	
	Activity activity;
	Context context;

	public GocomicsUpdateMyComicsTask2(Activity activity, Context context,
			GocomicsSessionManager session, String featureCollectionId,
			HashMap<String, String> user,
			GocomicsFeatureItem currentFeatureItem,
			String updateMyComicsMethod, ImageView actionMyComicsIcon,
			GocomicsTextView actionMyComicsTextView) {
		
		this.activity = activity;
		this.context = context;
		
		this.session = session;
		this.featureCollectionId = featureCollectionId;
		this.user = user;
		this.currentFeatureItem = currentFeatureItem;
		this.updateMyComicsMethod = updateMyComicsMethod;
		this.actionMyComicsIcon = actionMyComicsIcon;
		this.actionMyComicsTextView = actionMyComicsTextView;

		updateMyComicsMethodAdd = "add";
		updateMyComicsMethodRemove = "remove";
	}

	@Override
	protected Object doInBackground(String... args) {

		// When started from GocomicsUpdateMyComicsTask, user is non-null with a non-empty token,
		// because that task chains only after a lookup that needed both.
		String userId = user.get("token");
		boolean updated = false;

		if (currentFeatureItem != null) {

			// My Comics API calls
			String currentFeatureId = currentFeatureItem.getFeatureId();

			ArrayList<String> myComicsPageFeatureArr = session
					.getMyComicsPageFeatures();

			// The direction follows the session list. An id that is absent is added to the
			// server's page, and one that is present is removed.
			if (!myComicsPageFeatureArr.contains(currentFeatureId)) {
				// Add this currentFeature to My Comics service

				try {
					// Failures are printed, and onPostExecute then leaves the local list and the
					// UI as they are.
					updated = new GocomicsApiAddToComicsPage().addToMyComicsPage(userId,
							featureCollectionId,
							currentFeatureId);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}

			} else {
				// Remove from My Comics (previously saved) service

				try {
					updated = new GocomicsApiRemoveFromComicsPage()
							.removeFromMyComicsPage(userId, featureCollectionId,
									currentFeatureId);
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

		// false when the item is null or the API call throws or reports failure.
		return updated;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Object result) {

		// doInBackground always returns a Boolean, so this unboxing cannot meet null.
		if (currentFeatureItem != null && (Boolean) result) {

			String currentFeatureId = currentFeatureItem.getFeatureId();

			// Re-read from the session. The decision below is made against the list as it stands
			// now, which is expected to match the read in doInBackground.
			ArrayList<String> myComicsPageFeatureArr = session
					.getMyComicsPageFeatures();

			if (!myComicsPageFeatureArr.contains(currentFeatureId)) {

				Toast.makeText(context, "Added to My Comics",
						Toast.LENGTH_SHORT).show();

				// Local storage of My Comics
				myComicsPageFeatureArr.add(currentFeatureId);

				// For example, feature "42" with stored ["7"] becomes ["7","42"]. The label then
				// reads "Remove from My Comics" with the remove icon. If serialization throws, the
				// session and UI are left unchanged.
				try {
					session.setMyComicsPageFeatures(ObjectSerializer
							.serialize(myComicsPageFeatureArr));
					if (actionMyComicsTextView != null) {
						actionMyComicsTextView.setText("Remove from My Comics");
					}

					if (actionMyComicsIcon != null) {
						actionMyComicsIcon
								.setImageResource(R.drawable.ic_global_remove);
					}

					updateMyComicsMethod = updateMyComicsMethodRemove;

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {

				Toast.makeText(context, "Removed from My Comics",
						Toast.LENGTH_SHORT).show();

				// remove(Object) drops the first entry equal to this feature id string.
				myComicsPageFeatureArr.remove(currentFeatureId);
				try {
					session.setMyComicsPageFeatures(ObjectSerializer
							.serialize(myComicsPageFeatureArr));
					if (actionMyComicsTextView != null) {
						actionMyComicsTextView.setText("Add to My Comics");
					}

					if (actionMyComicsIcon != null) {
						actionMyComicsIcon
								.setImageResource(R.drawable.ic_som_my_comics);
					}

					updateMyComicsMethod = updateMyComicsMethodAdd;

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		} else {
			// With no feature item no server call was made, or the server call failed.
			Toast.makeText(context, "Unable to update My Comics",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Above GINGERBREAD_MR1, the thread pool keeps this task from waiting behind others on the
	 * serial executor that execute() uses there.
	 */
	public void executeAsync() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.execute();
		}
	}
}
