/*
 * Seeds and refreshes six named XML feeds in the local database, then picks random featured comics
 * and looks up their current images, all off the UI thread behind a progress dialog. For each
 * feed, a missing row is filled from a bundled raw resource, and an existing row is downloaded
 * again only when the refresh flag is set. After the database is closed, feature list models are
 * built. Up to five featured comics, chosen through the application's index list, get image links
 * and are appended to the application's shared home list. When not refreshing, onPostExecute then
 * opens the home activity.
 */
package com.dalvovia.android.gocomics.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvovia.android.gocomics.AppConfig;
import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.adapter.GocomicsDatabaseAdapter;
import com.dalvovia.android.gocomics.api.GocomicsApiFeatureItem;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.fragment.FeaturedComicFiveFragment;
import com.dalvovia.android.gocomics.fragment.FeaturedComicFourFragment;
import com.dalvovia.android.gocomics.fragment.FeaturedComicOneFragment;
import com.dalvovia.android.gocomics.fragment.FeaturedComicThreeFragment;
import com.dalvovia.android.gocomics.fragment.FeaturedComicTwoFragment;
import com.dalvovia.android.gocomics.model.GocomicsFeatureListModel;
import com.dalvovia.android.gocomics.ui.GocomicsHomeActivity;
import com.dalvovia.android.gocomics.utils.GocomicsDownloadRequestException;
import com.dalvovia.android.gocomics.utils.GocomicsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GocomicsDownloadFeedsTask extends AsyncTask<String, Void, Object>
{
	protected ImageLoader		imageLoader	= ImageLoader.getInstance();
	DisplayImageOptions			options;
	ImageView					featuredComicImageImageView;
	/**
	 * Used by doInBackground and both load methods; doInBackground opens it before any feed call
	 * and closes it after the last one.
	 */
	GocomicsDatabaseAdapter	mDbHelper;
	ProgressDialog				progDialog;
	Context						context;
	View						view;
	Activity					activity;
	ViewGroup					container;
	LayoutInflater				inflater;
	LinearLayout				layout;
	/**
	 * Decides two things: whether feeds already stored are downloaded again, and whether the home
	 * activity is started when the task ends.
	 */
	Boolean						refresh;

	/**
	 * Creates its own database adapter; the dialog is only built here and is shown in
	 * onPreExecute.
	 */
	public GocomicsDownloadFeedsTask(Activity activity)
	{
		this.activity = activity;
		context = activity;
		mDbHelper = new GocomicsDatabaseAdapter(context);
		progDialog = new ProgressDialog(context);
		refresh = false;
	}

	/**
	 * Uses the caller's database adapter, which doInBackground still opens and closes itself.
	 */
	public GocomicsDownloadFeedsTask(Activity activity, GocomicsDatabaseAdapter mDbHelper)
	{
		this.activity = activity;
		context = activity;
		this.mDbHelper = mDbHelper;
		progDialog = new ProgressDialog(context);
		refresh = false;
	}

	/**
	 * Same as the first constructor but lets the caller request a refresh of feeds that already
	 * exist.
	 */
	public GocomicsDownloadFeedsTask(Activity activity, Boolean refresh)
	{
		this.activity = activity;
		context = activity;
		mDbHelper = new GocomicsDatabaseAdapter(context);
		progDialog = new ProgressDialog(context);
		this.refresh = refresh;
	}

	@Override
	protected Object doInBackground(String... args)
	{

		// Must precede every feedExists, deleteFeedByNameAndContentType and createFeed call made
		// below and in the load methods.
		mDbHelper.open();

		// Each of the six feeds follows this pattern. Exceptions are printed and swallowed, so a
		// failed read or download for one feed does not stop the feeds after it.
		if (!mDbHelper.feedExists("comic", "xml"))
		{
			try
			{
				loadFeedFromFile("comic", "xml");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (refresh == true)
			{
				try
				{
					loadFeedFromService("comic", "xml");
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		if (!mDbHelper.feedExists("editorial", "xml"))
		{
			try
			{
				loadFeedFromFile("editorial", "xml");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (refresh == true)
			{
				try
				{
					loadFeedFromService("editorial", "xml");
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
		if (!mDbHelper.feedExists("espanol", "xml"))
		{
			try
			{
				loadFeedFromFile("espanol", "xml");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (refresh == true)
			{
				try
				{
					loadFeedFromService("espanol", "xml");
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
		if (!mDbHelper.feedExists("featured-comic", "xml"))
		{
			try
			{
				loadFeedFromFile("featured-comic", "xml");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (refresh == true)
			{
				try
				{
					loadFeedFromService("featured-comic", "xml");
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
		if (!mDbHelper.feedExists("featured-editorial", "xml"))
		{
			try
			{
				loadFeedFromFile("featured-editorial", "xml");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (refresh == true)
			{
				try
				{
					loadFeedFromService("featured-editorial", "xml");
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
		if (!mDbHelper.feedExists("newest", "xml"))
		{
			try
			{
				loadFeedFromFile("newest", "xml");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (refresh == true)
			{
				try
				{
					loadFeedFromService("newest", "xml");
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}

		// Closed before the list models below are created.
		mDbHelper.close();

		GocomicsFeatureListModel _comicModel = new GocomicsFeatureListModel(context, "comic");
		GocomicsFeatureListModel _editorialModel = new GocomicsFeatureListModel(context, "editorial");
		GocomicsFeatureListModel _inSpanishModel = new GocomicsFeatureListModel(context, "espanol");
		// Only this model's list is read here, and its size is the upper bound for the random
		// indexes.
		GocomicsFeatureListModel _featuredModel = new GocomicsFeatureListModel(context, "comic", "featured");
		Vector<GocomicsFeature> gocomicsFeaturedItems = _featuredModel.getGocomicsFeaturedFeatures();
		GocomicsFeatureListModel _featuredEditorialModel = new GocomicsFeatureListModel(context, "editorial", "featured");
		GocomicsFeatureListModel _newModel = new GocomicsFeatureListModel(context, "comic", "newest");

		GocomicsFeature gocomicsFeaturedFeatureOne = null;
		GocomicsFeature gocomicsFeaturedFeatureTwo = null;
		GocomicsFeature gocomicsFeaturedFeatureThree = null;
		GocomicsFeature gocomicsFeaturedFeatureFour = null;
		GocomicsFeature gocomicsFeaturedFeatureFive = null;

		GocomicsApplication gocomics = (GocomicsApplication) context.getApplicationContext();

		// Stores on the application the index list returned for the featured list size and
		// AppConfig.NUM_FEATURED_COMICS, so code elsewhere can read the same choice.
		gocomics.setFeaturedComicIndexes(gocomics.getUniqueListOfRandomNumbers(gocomicsFeaturedItems.size(), AppConfig.NUM_FEATURED_COMICS));

		// A slot is filled only if the index list has that many entries; with three indexes, slots
		// four and five stay null.
		if (gocomics.getFeaturedComicIndexes().size() >= 1)
		{
			gocomicsFeaturedFeatureOne = gocomicsFeaturedItems.get(gocomics.getFeaturedComicIndexes().get(0));
		}

		if (gocomics.getFeaturedComicIndexes().size() >= 2)
		{
			gocomicsFeaturedFeatureTwo = gocomicsFeaturedItems.get(gocomics.getFeaturedComicIndexes().get(1));
		}

		if (gocomics.getFeaturedComicIndexes().size() >= 3)
		{
			gocomicsFeaturedFeatureThree = gocomicsFeaturedItems.get(gocomics.getFeaturedComicIndexes().get(2));
		}

		if (gocomics.getFeaturedComicIndexes().size() >= 4)
		{
			gocomicsFeaturedFeatureFour = gocomicsFeaturedItems.get(gocomics.getFeaturedComicIndexes().get(3));
		}

		if (gocomics.getFeaturedComicIndexes().size() >= 5)
		{
			gocomicsFeaturedFeatureFive = gocomicsFeaturedItems.get(gocomics.getFeaturedComicIndexes().get(4));
		}

		GocomicsFeatureItem gocomicsFeatureItem;

		// For each slot, the first item returned by the feature item API supplies the image link,
		// and a null first item sets an empty link. Any exception, such as the one from a slot
		// left null, is printed and only that slot is skipped.
		try
		{
			GocomicsApiFeatureItem api_feature_item = new GocomicsApiFeatureItem();
			gocomicsFeatureItem = api_feature_item.getGocomicsFeatureItem(gocomicsFeaturedFeatureOne.getFeatureId()).get(0);

			if (gocomicsFeatureItem != null)
			{
				gocomicsFeaturedFeatureOne.setFeaturedImageLink(gocomicsFeatureItem.getImageLink());
				FeaturedComicOneFragment featuredComicOne = new FeaturedComicOneFragment();
			}
			else
			{
				gocomicsFeaturedFeatureOne.setFeaturedImageLink("");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			GocomicsApiFeatureItem api_feature_item = new GocomicsApiFeatureItem();
			gocomicsFeatureItem = api_feature_item.getGocomicsFeatureItem(gocomicsFeaturedFeatureTwo.getFeatureId()).get(0);

			if (gocomicsFeatureItem != null)
			{
				gocomicsFeaturedFeatureTwo.setFeaturedImageLink(gocomicsFeatureItem.getImageLink());
				FeaturedComicTwoFragment featuredComicTwo = new FeaturedComicTwoFragment();
			}
			else
			{
				gocomicsFeaturedFeatureTwo.setFeaturedImageLink("");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			GocomicsApiFeatureItem api_feature_item = new GocomicsApiFeatureItem();
			gocomicsFeatureItem = api_feature_item.getGocomicsFeatureItem(gocomicsFeaturedFeatureThree.getFeatureId()).get(0);

			if (gocomicsFeatureItem != null)
			{
				gocomicsFeaturedFeatureThree.setFeaturedImageLink(gocomicsFeatureItem.getImageLink());
				FeaturedComicThreeFragment featuredComicThree = new FeaturedComicThreeFragment();
			}
			else
			{
				gocomicsFeaturedFeatureThree.setFeaturedImageLink("");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			GocomicsApiFeatureItem api_feature_item = new GocomicsApiFeatureItem();
			gocomicsFeatureItem = api_feature_item.getGocomicsFeatureItem(gocomicsFeaturedFeatureFour.getFeatureId()).get(0);

			if (gocomicsFeatureItem != null)
			{
				gocomicsFeaturedFeatureFour.setFeaturedImageLink(gocomicsFeatureItem.getImageLink());
				FeaturedComicFourFragment featuredComicFour = new FeaturedComicFourFragment();
			}
			else
			{
				gocomicsFeaturedFeatureFour.setFeaturedImageLink("");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			GocomicsApiFeatureItem api_feature_item = new GocomicsApiFeatureItem();
			gocomicsFeatureItem = api_feature_item.getGocomicsFeatureItem(gocomicsFeaturedFeatureFive.getFeatureId()).get(0);

			if (gocomicsFeatureItem != null)
			{
				gocomicsFeaturedFeatureFive.setFeaturedImageLink(gocomicsFeatureItem.getImageLink());
				FeaturedComicFiveFragment featuredComicFive = new FeaturedComicFiveFragment();
			}
			else
			{
				gocomicsFeaturedFeatureFive.setFeaturedImageLink("");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The list is appended to, not replaced, so each run adds five entries, null slots
		// included.
		gocomics.gocomicsHomeFeaturedFeatures.add(gocomicsFeaturedFeatureOne);
		gocomics.gocomicsHomeFeaturedFeatures.add(gocomicsFeaturedFeatureTwo);
		gocomics.gocomicsHomeFeaturedFeatures.add(gocomicsFeaturedFeatureThree);
		gocomics.gocomicsHomeFeaturedFeatures.add(gocomicsFeaturedFeatureFour);
		gocomics.gocomicsHomeFeaturedFeatures.add(gocomicsFeaturedFeatureFive);

		// The result is unused; onPostExecute relies only on the refresh flag.
		return null;
	}

	@Override
	protected void onPreExecute()
	{
		// When the activity is finishing, no dialog is shown.
		if (!activity.isFinishing())
		{
			progDialog.show();
			progDialog.setMessage(context.getString(R.string.loading_label));
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// Any exception from dismiss is ignored; for example, the dialog may never have been
		// shown, or its window may already be gone.
		try
		{
			progDialog.dismiss();
			progDialog = null;
		}
		catch (Exception e)
		{

		}

		// Only the first load goes on to the home screen; a refresh leaves the user where they
		// are.
		if (refresh == false)
		{
			Intent i = new Intent();
			i.setClass(context, GocomicsHomeActivity.class);
			context.startActivity(i);
		}
	}

	/**
	 * Downloads the named feed and stores it as the single row for that name and content type. A
	 * name not listed below leaves the URL empty. The whole body is read before the old row is
	 * deleted, so a failed download, or an answer other than 200, throws and leaves the stored
	 * feed in place.
	 */
	private void loadFeedFromService(String feedName, String contentType) throws ClientProtocolException, IOException
	{

		String feedURL = "";

		if (feedName.equals("comic"))
		{
			feedURL = "http://www.comicfeeds.example/api/features.xml?client_code=CLIENT_CODE_PLACEHOLDER";
		}
		else if (feedName.equals("editorial"))
		{
			feedURL = "http://www.comicfeeds.example/api/features.xml?category=editorial&client_code=CLIENT_CODE_PLACEHOLDER";
		}
		else if (feedName.equals("espanol"))
		{
			feedURL = "http://www.comicfeeds.example/api/espanol.xml?client_code=CLIENT_CODE_PLACEHOLDER";
		}
		else if (feedName.equals("featured-comic"))
		{
			feedURL = "http://www.comicfeeds.example/api/featured_comics.xml?client_code=CLIENT_CODE_PLACEHOLDER";
		}
		else if (feedName.equals("featured-editorial"))
		{
			feedURL = "http://www.comicfeeds.example/api/featured_editorials.xml?client_code=CLIENT_CODE_PLACEHOLDER";
		}
		else if (feedName.equals("newest"))
		{
			feedURL = "http://www.comicfeeds.example/api/newest.xml?client_code=CLIENT_CODE_PLACEHOLDER";
		}

		HttpGet httpget = new HttpGet(feedURL);
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httpget);
		if (response.getStatusLine().getStatusCode() != 200)
		{
			throw new IOException(feedURL + ": " + response.getStatusLine());
		}
		HttpEntity entity = response.getEntity();
		String data = GocomicsUtils.inputStreamToString(entity.getContent());

		if (mDbHelper.feedExists(feedName, contentType) == true)
		{
			mDbHelper.deleteFeedByNameAndContentType(feedName, contentType);
		}

		mDbHelper.createFeed(feedName, feedURL, contentType, data);
	}

	/**
	 * Works like loadFeedFromService, but the data comes from a bundled raw resource. The stored
	 * row still records the service URL for that name. If the read fails, readRawTextFile returns
	 * null, and that null is passed on to createFeed.
	 */
	private void loadFeedFromFile(String feedName, String contentType) throws IOException
	{
		String feedURL = "";
		// Default resource, so a name that matches none of the cases below still reads the comic
		// file, with an empty URL.
		int feedResource = R.raw.feed_comic;

		if (feedName.equals("comic"))
		{
			feedURL = "http://www.comicfeeds.example/api/features.xml?client_code=CLIENT_CODE_PLACEHOLDER";
			feedResource = R.raw.feed_comic;
		}
		else if (feedName.equals("editorial"))
		{
			feedURL = "http://www.comicfeeds.example/api/features.xml?category=editorial&client_code=CLIENT_CODE_PLACEHOLDER";
			feedResource = R.raw.feed_editorial;
		}
		else if (feedName.equals("espanol"))
		{
			feedURL = "http://www.comicfeeds.example/api/espanol.xml?client_code=CLIENT_CODE_PLACEHOLDER";
			feedResource = R.raw.feed_espanol;
		}
		else if (feedName.equals("featured-comic"))
		{
			feedURL = "http://www.comicfeeds.example/api/featured_comics.xml?client_code=CLIENT_CODE_PLACEHOLDER";
			feedResource = R.raw.feed_featured_comics;
		}
		else if (feedName.equals("featured-editorial"))
		{
			feedURL = "http://www.comicfeeds.example/api/featured_editorials.xml?client_code=CLIENT_CODE_PLACEHOLDER";
			feedResource = R.raw.feed_featured_editorials;
		}
		else if (feedName.equals("newest"))
		{
			feedURL = "http://www.comicfeeds.example/api/newest.xml?client_code=CLIENT_CODE_PLACEHOLDER";
			feedResource = R.raw.feed_newest;
		}

		String data = readRawTextFile(context, feedResource);

		if (mDbHelper.feedExists(feedName, contentType) == true)
		{
			mDbHelper.deleteFeedByNameAndContentType(feedName, contentType);
		}

		mDbHelper.createFeed(feedName, feedURL, contentType, data);
	}

	/**
	 * Reads the resource line by line in the platform default charset and appends a newline after
	 * each line, so "a\nb" comes back as "a\nb\n". Returns null on a read error; the reader is
	 * closed in every case.
	 */
	public static String readRawTextFile(Context ctx, int resId)
	{
		InputStream inputStream = ctx.getResources().openRawResource(resId);

		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();

		try
		{
			while ((line = buffreader.readLine()) != null)
			{
				text.append(line);
				text.append('\n');
			}
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			try
			{
				buffreader.close();
			}
			catch (IOException e)
			{
			}
		}
		return text.toString();
	}

	@SuppressLint("NewApi")
	public void executeAsync() throws GocomicsDownloadRequestException
	{
		// From API 11 on, plain execute runs tasks one at a time, so the thread pool executor lets
		// this load run alongside other tasks.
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
