/*
 * Loads a user's favorite feature items on a background thread and binds them to the given list
 * view through an adapter that adds an icon and creator name to each row. The task registers
 * itself as an observer of the favorites model, so later changes in the model reach the list
 * through update. A progress dialog covers the load, and onPostExecute binds the adapter and makes
 * the activity the click handler.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.dialog.GocomicsProgressDialog;
import com.dalvovia.android.gocomics.model.GocomicsFavoriteListModel;
import com.dalvovia.android.gocomics.ui.GocomicsFavoriteListActivity;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class GocomicsFavoriteListFeedTask extends AsyncTask<String, Void, Object> implements Observer
{
	Context							context;
	GocomicsFavoriteListActivity	gfla;
	GocomicsFavoriteListModel		gocomicsFavoriteListModel;
	ImageLoader						imageLoader;
	GocomicsFavoriteAdapter			adapter;
	String							userId;
	GocomicsProgressDialog			gpd;
	ListView						gocomicsFavoriteList;

	public GocomicsFavoriteListFeedTask(GocomicsFavoriteListActivity gfla, String userId, ListView gocomicsFavoriteList)
	{
		this.gfla = gfla;
		context = gfla;
		this.userId = userId;
		this.gocomicsFavoriteList = gocomicsFavoriteList;
	}

	@Override
	protected Object doInBackground(String... args)
	{
		gocomicsFavoriteListModel = new GocomicsFavoriteListModel(userId);

		// update reads the adapter from the list view, so notifications only take effect after
		// onPostExecute has set that adapter.
		gocomicsFavoriteListModel.addObserver(this);

		if (adapter == null)
		{
			adapter = new GocomicsFavoriteAdapter(gfla, gocomicsFavoriteListModel.getGocomicsFavorites(),
					R.layout.feature_row, R.id.webComicName);
		}

		return adapter;
	}

	@Override
	protected void onPreExecute()
	{
		if (!gfla.isFinishing())
		{
			gpd = new GocomicsProgressDialog(context);
			gpd.show(context, "", "");
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if (gpd != null)
		{
			gpd.dismiss();
		}

		if (result != null)
		{
			adapter = (GocomicsFavoriteAdapter) result;
			gocomicsFavoriteList.setAdapter(adapter);
			// Item clicks are handled by the activity itself.
			gocomicsFavoriteList.setOnItemClickListener(gfla);
		}
		else
		{
			Toast.makeText(gfla, "You don't have any favorites yet", Toast.LENGTH_LONG).show();
		}

	}

	@SuppressLint("NewApi")
	public void executeAsync()
	{
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		}
		else
		{
			execute(new String[] {});
		}
	}

	/**
	 * Called when the model notifies its observers; it redraws the rows from the adapter's current
	 * data.
	 */
	@Override
	public void update(Observable observable, Object data)
	{
		((GocomicsFavoriteAdapter) gocomicsFavoriteList.getAdapter()).notifyDataSetChanged();
		gocomicsFavoriteList.refreshDrawableState();
	}

	/**
	 * The text view R.id.webComicName gets each item's text from ArrayAdapter; getView adds the
	 * logo and creator fields.
	 */
	private class GocomicsFavoriteAdapter extends ArrayAdapter<GocomicsFeatureItem>
	{
		public GocomicsFavoriteAdapter(Context context, Vector<GocomicsFeatureItem> gocomicsFeatureItems, int layout,
				int textResource)
		{
			super(context, layout, textResource, gocomicsFeatureItems);
			// Each adapter built replaces the task's shared image loader.
			imageLoader = new ImageLoader(gfla);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The base adapter reuses convertView when given one and fills in the name text before
			// the extra fields are set.
			View view = super.getView(position, convertView, parent);

			ImageView logo = (ImageView) view.findViewById(R.id.webComicLogo);
			String icon_url = getItem(position).getIconUrl();
			// Rows without an icon URL or author skip that field.
			if (icon_url != null)
			{
				imageLoader.DisplayImage(icon_url, logo);
			}

			TextView creator = (TextView) view.findViewById(R.id.webComicCreator);
			String creatorName = getItem(position).getAuthor();

			if (creatorName != null)
			{
				creator.setText(creatorName);
			}

			return view;
		}

	}

}
