/*
 * Toggles whether one feature item is in the signed-in user's favorites. In the background, the
 * item's id is checked against the favorites list from the session. If it is absent, the favorite
 * API is called, and if present, the unfavorite API is called. The result is true only when that
 * call reports success. On the UI thread, a successful result applies the same toggle to the list
 * read in the constructor, writes it back serialized to the session, updates the optional label
 * and icon, and shows a toast. Any other outcome only shows an error toast.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.api.GocomicsApiFavorite;
import com.dalvovia.android.gocomics.api.GocomicsApiUnfavorite;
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

public class GocomicsUpdateFavoritesTask extends
		AsyncTask<String, Void, Object> {

	/**
	 * The favorites list as read from the session when the task is built. onPostExecute decides
	 * the direction from it, edits it, and saves it back.
	 */
	ArrayList<String> favoritesArr;

	HashMap<String, String> user;
	String updateFavoritesMethod;

	String updateFavoritesMethodAdd; // add to favorites
	String updateFavoritesMethodRemove; // remove from favorites

	GocomicsFeatureItem currentFeatureItem;
	GocomicsSessionManager session;

	ImageView actionFavoriteIcon;
	GocomicsTextView actionFavoriteTextView;

	Activity activity;
	Context context;

	public GocomicsUpdateFavoritesTask(Activity activity, Context context,
			HashMap<String, String> user,
			GocomicsFeatureItem currentFeatureItem,
			String updateFavoritesMethod, GocomicsSessionManager session,
			ImageView actionFavoriteIcon,
			GocomicsTextView actionFavoriteTextView) {
		this.activity = activity;
		this.context = context;
		this.user = user;
		this.currentFeatureItem = currentFeatureItem;
		this.updateFavoritesMethod = updateFavoritesMethod;
		this.session = session;

		this.actionFavoriteIcon = actionFavoriteIcon;
		this.actionFavoriteTextView = actionFavoriteTextView;

		updateFavoritesMethodAdd = "add";
		updateFavoritesMethodRemove = "remove";

		// onPostExecute skips the local update and the UI change when this list is null.
		this.favoritesArr = session
				.getFavorites();
	}

	@Override
	protected Object doInBackground(String... args) {
		boolean updated = false;

		if (user != null) {

			// The session token stored under "token" is the user id sent to both APIs.
			String userId = user.get("token");

			// A missing or empty token skips the server call, and onPostExecute then leaves the
			// local list and the UI as they are.
			if (userId != null && !userId.isEmpty() && currentFeatureItem != null) {

				String currentFeatureItemId = currentFeatureItem.getId();

				// Decides the direction from a fresh read of the session. An id that is absent
				// means add, and one that is present means remove.
				ArrayList<String> favoritesArr = session
						.getFavorites();

				if (!favoritesArr.contains(currentFeatureItemId)) {
					// Add this feature to the favorites list (from previously
					// unfavorited state)

					try {
						// Failures are printed, and onPostExecute then skips the local toggle.
						updated = new GocomicsApiFavorite().addToFavorites(userId,
								currentFeatureItemId);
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
					// Remove this feature from the favorites list
					try {
						updated = new GocomicsApiUnfavorite().removeFromFavorites(userId,
								currentFeatureItemId);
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
		}

		return updated;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Object result) {

		// doInBackground always returns a Boolean, so this unboxing cannot meet null. A false
		// result or a null item falls to the error toast.
		if (currentFeatureItem != null && (Boolean) result) {

			String currentFeatureItemId = currentFeatureItem.getId();

			if (currentFeatureItemId != null && favoritesArr != null) {
				// Mirrors the server change. If the id is not yet listed, the call just made was
				// an add.
				if (!favoritesArr.contains(currentFeatureItemId)) {

					Toast.makeText(context, "Added to Favorites",
							Toast.LENGTH_SHORT).show();

					// For example, item "123" with stored favorites ["9"] becomes ["9","123"]. The
					// label then reads "Unfavorite" and the filled icon is shown.
					favoritesArr.add(currentFeatureItemId);

					try {
						// If serialization throws, the toast has already been shown and the
						// in-memory list already changed, but the session, label and icon stay as
						// they were.
						session.setFavorites(ObjectSerializer
								.serialize(favoritesArr));
						if (actionFavoriteTextView != null) {
							actionFavoriteTextView.setText("Unfavorite");
						}

						if (actionFavoriteIcon != null) {
							actionFavoriteIcon
									.setImageResource(R.drawable.ic_som_favorite);
						}

						updateFavoritesMethod = updateFavoritesMethodRemove;

					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {

					Toast.makeText(context, "Removed from Favorites",
							Toast.LENGTH_SHORT).show();

					// remove(Object) drops the first entry equal to this id string, not an element
					// at an index.
					favoritesArr.remove(currentFeatureItemId);

					try {
						session.setFavorites(ObjectSerializer
								.serialize(favoritesArr));
						if (actionFavoriteTextView != null) {
							actionFavoriteTextView.setText("Favorite");
						}

						if (actionFavoriteIcon != null) {
							actionFavoriteIcon
									.setImageResource(R.drawable.ic_som_favorite_inverse);
						}

						updateFavoritesMethod = updateFavoritesMethodAdd;

					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}

		} else {
			// Covers a null item, a skipped request, and any failed or rejected API call.
			Toast.makeText(context, "Unable to update Favorites",
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	public void executeAsync() {
		// Above GINGERBREAD_MR1, plain execute() runs tasks serially, so the thread pool lets this
		// update run alongside other tasks.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.execute();
		}
	}
}
