/*
 * Loads a user's page list off the UI thread and shows it in a horizontal list on the home screen.
 * doInBackground builds a GocomicsPageListModel for the user id, registers this task as its
 * observer and wraps the model's features in a GocomicsPageAdapter. onPostExecute then runs on the
 * UI thread, installs that adapter and adds a click listener that opens
 * GocomicsFeatureItemActivity for the tapped feature. update redraws the list when the model
 * notifies observers. Callers start the task through executeAsync.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.model.GocomicsPageListModel;
import com.dalvovia.android.gocomics.ui.GocomicsFeatureItemActivity;
import com.dalvovia.android.gocomics.ui.GocomicsHomeActivity;
import com.devsmart.android.ui.HorizontalListView;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class GocomicsHomeMyComicsHorizontalListFeedTask extends AsyncTask<String, Void, Object> implements
		Observer {
	HorizontalListView gocomicsPageHorizontalList;
	/**
	 * Built once in doInBackground and returned as the task result, so onPostExecute receives this
	 * same instance.
	 */
	GocomicsPageAdapter adapter;
	Context context;
	GocomicsPageListModel gocomicsPageListModel;
	/**
	 * Public but assigned only in the adapter constructor, so it stays null until doInBackground
	 * has built the adapter.
	 */
	public ImageLoader imageLoader;
	GocomicsHomeActivity gha;

	String userId;

	public GocomicsHomeMyComicsHorizontalListFeedTask(GocomicsHomeActivity gha, String userId,
			HorizontalListView gocomicsPageHorizontalList) {
		this.gha = gha;
		this.userId = userId;
		this.gocomicsPageHorizontalList = gocomicsPageHorizontalList;
	}

	@Override
	protected Object doInBackground(String... arg0) {
		gocomicsPageListModel = new GocomicsPageListModel(userId);
		// Registering here lets later model notifications reach update, which reads the adapter
		// back from the list view.
		gocomicsPageListModel.addObserver(this);

		if (adapter == null) {
			adapter = new GocomicsPageAdapter(gha,
					gocomicsPageListModel.getGocomicsPage(), R.layout.home_feature_row, R.id.webComicName);
		}

		return adapter;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			adapter = (GocomicsPageAdapter) result;
			gocomicsPageHorizontalList.setAdapter(adapter);
			// Each tap reads the item from the list's own adapter, so the click always matches
			// what the row displays.
			gocomicsPageHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					GocomicsFeature selectedFeature = (GocomicsFeature) parent.getAdapter().getItem(
							position);

					Intent i = new Intent(gha, GocomicsFeatureItemActivity.class);
					// The feature id is a string that is parsed into an int extra, so "42" becomes
					// 42; a non-numeric id throws NumberFormatException inside the click handler.
					i.putExtra("gocomicsFeatureId", Integer.parseInt(selectedFeature.getId()));
					i.putExtra("listType", "page");
					gha.startActivity(i);
				}
			});
		} else {
			Toast.makeText(gha, "You don't have a page yet", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Observable.notifyObservers calls this on the thread that notifies. It casts the list's
	 * current adapter back to GocomicsPageAdapter before telling it the data changed.
	 */
	@Override
	public void update(Observable observable, Object data) {
		((GocomicsPageAdapter) gocomicsPageHorizontalList.getAdapter()).notifyDataSetChanged();
		gocomicsPageHorizontalList.refreshDrawableState();
	}

	@SuppressLint("NewApi")
	public void executeAsync() {
		// Above API 10, plain execute runs tasks one at a time, so the thread pool executor is
		// chosen there to let this task run alongside others. Older versions already run execute
		// on a pool.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		} else {
			execute(new String[] {});
		}
	}

	/**
	 * ArrayAdapter's own getView writes each item's toString into webComicName. This subclass adds
	 * the logo and the creator name to the same row.
	 */
	private class GocomicsPageAdapter extends ArrayAdapter<GocomicsFeature> {
		public GocomicsPageAdapter(Context context, Vector<GocomicsFeature> gocomicsFeatures,
				int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId, gocomicsFeatures);
			// Sets the outer task's field, so every new adapter replaces the loader that earlier
			// rows used.
			imageLoader = new ImageLoader(gha);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The superclass inflates home_feature_row or reuses convertView before the extra
			// views are filled.
			View view = super.getView(position, convertView, parent);

			// Setting webComicLogo image
			ImageView logo = (ImageView) view.findViewById(R.id.webComicLogo);
			String icon_url = getItem(position).getIconUrl();
			// With a null URL nothing is loaded, and the ImageView keeps whatever drawable it
			// already holds.
			if (icon_url != null)
				imageLoader.DisplayImage(icon_url, logo);

			// Setting webComicCreator
			TextView creator = (TextView) view.findViewById(R.id.webComicCreator);
			String creatorName = getItem(position).getAuthor();
			// A null author leaves the creator TextView's current text in place.
			if (creatorName != null)
				creator.setText(creatorName);

			return view;
		}
	}
}
