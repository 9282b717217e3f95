/*
 * Loads a user's page list in the background and binds it to a vertical ListView on the page list
 * screen. doInBackground creates a GocomicsPageListModel for the user id, subscribes this task to
 * it and wraps its features in a GocomicsPageAdapter. A GocomicsProgressDialog is shown in
 * onPreExecute and dismissed in onPostExecute, which then installs the adapter and passes item
 * clicks to the activity. update refreshes the list when the model notifies observers.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.dialog.GocomicsProgressDialog;
import com.dalvovia.android.gocomics.model.GocomicsPageListModel;
import com.dalvovia.android.gocomics.ui.GocomicsPageListActivity;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class GocomicsPageListFeedTask extends AsyncTask<String, Void, Object> implements Observer {

	ListView gocomicsPageList;
	/**
	 * Created once in doInBackground and handed to onPostExecute as the task result.
	 */
	GocomicsPageAdapter adapter;
	Context context;
	GocomicsPageListModel gocomicsPageListModel;
	/**
	 * Public and set only when the adapter is constructed; null before doInBackground runs.
	 */
	public ImageLoader imageLoader;
	GocomicsPageListActivity gpla;
	GocomicsProgressDialog gpd;
	String userId;
	
    public GocomicsPageListFeedTask(GocomicsPageListActivity gpla, String userId, ListView gocomicsPageList) {
	    this.gpla = gpla;
		// The activity doubles as the Context used for the progress dialog.
		this.context = gpla;
		this.userId = userId;
		this.gocomicsPageList = gocomicsPageList;
    }
    @Override
    protected Object doInBackground(String... arg0) {
		gocomicsPageListModel = new GocomicsPageListModel(userId);
		// Subscribing lets the model's later notifications reach update, which reads the adapter
		// back from the ListView.
		gocomicsPageListModel.addObserver(this);

		if (adapter == null)
			adapter = new GocomicsPageAdapter(gpla, gocomicsPageListModel.getGocomicsPage(),
					R.layout.feature_row, R.id.webComicName);

		return adapter;
    }

	@Override
    protected void onPreExecute() {
		// The dialog is skipped for a finishing activity, leaving gpd null for the check in
		// onPostExecute.
		if (!gpla.isFinishing()) {
			gpd = new GocomicsProgressDialog(context);
			gpd.show(context, "", "");
		}
    }

	@Override
    protected void onPostExecute(Object result) {
		if (gpd != null) {
			gpd.dismiss();
		}
		if (result != null) {
			adapter = (GocomicsPageAdapter) result;
			gocomicsPageList.setAdapter(adapter);
			// Clicks go to GocomicsPageListActivity, which has to implement
			// AdapterView.OnItemClickListener for this call to compile.
			gocomicsPageList.setOnItemClickListener(gpla);
		} else {
			Toast.makeText(gpla, "You don't have a page yet", Toast.LENGTH_LONG).show();
		}
    }

	/**
	 * Runs on the thread that calls notifyObservers and casts the ListView's current adapter back
	 * to GocomicsPageAdapter.
	 */
	@Override
    public void update(Observable observable, Object data) {
		((GocomicsPageAdapter) gocomicsPageList.getAdapter()).notifyDataSetChanged();
		gocomicsPageList.refreshDrawableState();
    }

	@SuppressLint("NewApi")
	public void executeAsync() {
		// A thread pool is used above API 10, where plain execute would queue tasks serially.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		} else {
			execute(new String[] {});
		}
	}

	private class GocomicsPageAdapter extends ArrayAdapter<GocomicsFeature> {
		public GocomicsPageAdapter(Context context, Vector<GocomicsFeature> gocomicsFeatures,
				int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId, gocomicsFeatures);
			// Replaces the outer task's loader each time an adapter is built.
			imageLoader = new ImageLoader(gpla);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The superclass inflates or reuses feature_row and writes the item's toString into
			// webComicName.
			View view = super.getView(position, convertView, parent);

			// Setting webComicLogo image
			ImageView logo = (ImageView) view.findViewById(R.id.webComicLogo);
			String icon_url = getItem(position).getIconUrl();
			// A null icon URL or a null author leaves that view's current content untouched.
			if (icon_url != null)
				imageLoader.DisplayImage(icon_url, logo);

			// Setting webComicCreator
			TextView creator = (TextView) view.findViewById(R.id.webComicCreator);
			String creatorName = getItem(position).getAuthor();
			if (creatorName != null)
				creator.setText(creatorName);

			return view;
		}
	}

}
