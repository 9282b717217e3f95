/*
 * Builds a blog feed list adapter on a background thread while a progress dialog is up, then
 * replaces the activity's content with the blog layout and binds the adapter to its list.
 * onPreExecute creates the dialog only when the activity is not finishing, which is why
 * onPostExecute checks it for null before dismissing. The adapter is kept in a field so the click
 * listener can pass the tapped position to it.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.blog.FeedListAdapter;
import com.dalvovia.android.gocomics.dialog.GocomicsProgressDialog;

public class GocomicsBlogFeedTask extends AsyncTask<String, Void, Object>
{
	GocomicsProgressDialog gpd;
	Activity				activity;
	Context					context;
	FeedListAdapter			adapter;

	public GocomicsBlogFeedTask(Activity activity, Context context)
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected Object doInBackground(String... params)
	{
		FeedListAdapter feedListAdapter = new FeedListAdapter(activity);
		return feedListAdapter;
	}

	@Override
	protected void onPreExecute()
	{

		if (!activity.isFinishing())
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

		// The content view has to be set first, because the list view looked up next belongs to
		// the blog layout.
		activity.setContentView(R.layout.activity_gocomics_blog);

		ListView blogListView = (ListView) activity.findViewById(R.id.blog_list_view);

		if (result != null)
		{
			adapter = (FeedListAdapter) result;

			blogListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parentView, View childView, int position, long id)
				{
					adapter.click(position);
				}
			});

			blogListView.setAdapter(adapter);

		}

	}

	@SuppressLint("NewApi")
	public void executeAsync()
	{
		// From API 11 on, plain execute runs tasks one at a time on a shared thread, so the thread
		// pool lets this load run beside other tasks.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		}
		else
		{
			execute(new String[] {});
		}
	}
}
