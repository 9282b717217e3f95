package com.dalvovia.android.gocomics;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.dalvovia.android.gocomics.customview.GocomicsTextView;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.service.UpdaterIntentService;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class GocomicsApplication extends Application implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * 24 h x 60 min x 60 s x 1000 ms = 86,400,000, which fits in an int (max about 2.1 billion).
	 */
	static final int DELAY = 86400000; // is in milliseconds (1 days) - 86400000
	/**
	 * Set in onCreate; it is null until the Application has been created.
	 */
	public static Context context;
	private static GocomicsApplication singleton;
	public static GocomicsApplication getInstance() {
		return singleton;
	}
	private GocomicsSessionManager session;
		
	public int WEB_ACTIVITY_TIMEOUT = 30000; // 30 sec
	public int FEED_TIMEOUT = 30000; // 30 sec
	/**
	 * Three feed timeouts: 90,000 ms (90 seconds) with the default 30,000.
	 */
	public int FEEDS_SPLASH_TIMEOUT = FEED_TIMEOUT * 3;

	/**
	 * Featured comic indexes. The getter returns this list and the setter stores the caller's
	 * list, so callers share one list and can change it.
	 */
	private List<Integer> featuredComicIndexes = new ArrayList<Integer>();
	
	private SharedPreferences prefs;
	private boolean serviceRunning;
	private AlarmManager alarmManager;
	PendingIntent pendingIntent;

	public Vector<GocomicsFeature> gocomicsHomeFeaturedFeatures = new Vector<GocomicsFeature>();
	
	
	@Override
	public void onCreate() {
		super.onCreate();

		singleton = this;
		context = getApplicationContext();

		// Create global configuration and initialize ImageLoader with this
		// configuration
		File cacheDir = StorageUtils.getCacheDirectory(getBaseContext());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).discCache(new UnlimitedDiscCache(cacheDir)).build();
		ImageLoader.getInstance().init(config);
		
		initImageLoader(getApplicationContext());

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// EasyTracker used for Google Analytics tracking
		EasyTracker.getInstance().setContext(getApplicationContext());
		
		//Show overflow menu (3 vertical dots) in ActionBar for devices with a menu button
	    getOverflowMenu();
	}
	
	/**
	 * Uses reflection on a private framework field. If the field is absent, the exception is
	 * caught and printed, and the menu keeps its default behaviour.
	 */
	private void getOverflowMenu() {

	     try {
	        ViewConfiguration config = ViewConfiguration.get(this);
	        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
	        if(menuKeyField != null) {
	            menuKeyField.setAccessible(true);
	            // With the flag cleared, the action bar treats the device as having no menu key
	            // and shows the overflow button.
	            menuKeyField.setBoolean(config, false);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Initializes universal data about managing cache for images loading
	 * @param context - Application context
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom.
		
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 8); //returns number of bytes

		// The memory cache gets one eighth of the heap limit in bytes, e.g. 8 MB for a 64 MB heap.
		MemoryCacheAware<String, Bitmap> memCache;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			memCache = new LruMemoryCache(memClass);
		} else {
			memCache = new LRULimitedMemoryCache(memClass);
		}
		
		// LIFO loads the most recently requested image first, so newly visible images come before
		// older queued ones.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.memoryCache(memCache)
				.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.enableLogging() // Not necessary in common
			.build();
		// Initialize ImageLoader with configuration. Do it once on Application start.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 
	 * Allows Alarm to be disabled
	 * 
	 */
	public void pauseAlarm(){
		// pendingIntent is only set by setAlarm, so nothing is cancelled until that has run in
		// this process.
		if (pendingIntent != null){
			alarmManager.cancel(pendingIntent);			
		}
	}

	/**
	 * 
	 * Allows Alarm to be enabled
	 * 
	 */
	public void setAlarm() {
		// The first run is due immediately. RTC alarms wait for the device to wake rather than
		// waking it.
		long interval = getUpdateInterval();
		Intent updaterIntentService = new Intent(this,
				UpdaterIntentService.class);
		// The fixed request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so setRepeating
		// replaces the earlier alarm instead of adding a second one.
		pendingIntent = PendingIntent.getService(this, -1, updaterIntentService,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// 1st param
		// Physical hardware component, CPU will sleep until the alarm goes off
		// -AlarmManager.RTC: Convert to RTC wall time, but if sleeping, do not
		// wake up and report time passed
		// -AlarmManager.RTC_WAKEUP: Convert to RTC wall time, if sleeping,
		// wake-up - if phone is off, this doesn't mean it will turn on though
		// -AlarmManager.ELAPSED_REALTIME
		// -AlarmManager.ELAPSED_REALTIME_WAKEUP

		// 2nd param
		// time to start
		// SystemClock.elapsedRealTime()
		// System.currentTimeMillis()

		// 3.rd param
		// Repeat after
		// AlarmManager.INTERVAL_DAY
		// AlarmManager.INTERVAL_FIFTEEN_MINUTES
		// AlarmManager.INTERVAL_HALF_DAY
		// AlarmManager.INTERVAL_HALF_HOUR
		// AlarmManager.INTERVAL_HOUR

		if (interval != 0) {
			//Set repeating every x hours (in milliseconds)
			alarmManager.setRepeating(AlarmManager.RTC, 
					System.currentTimeMillis(), interval, pendingIntent);
		} else {
			// A zero interval means no updates. Cancelling also clears an alarm set by an earlier
			// call.
			alarmManager.cancel(pendingIntent);
		}

	}

	public GocomicsSessionManager getSession() {
		
		// A new manager is built on every call and stored. toggleMyComics and toggleFavorite read
		// this field, so getSession must have been called first.
		session = new GocomicsSessionManager(getApplicationContext());
		
		return session;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public long getUpdateInterval() {
		return DELAY; // 1 day (in milliseconds)
	}

	public boolean isServiceRunning() {
		return serviceRunning;
	}

	@Override
	public void onTerminate() 
	{
	    super.onTerminate();
	}
	
	public void setServiceRunning(boolean serviceRunning) {
		this.serviceRunning = serviceRunning;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	/**
	 * Generates a list of unique randomized numbers
	 * 
	 * @param maxRandomNum exclusive upper bound of the generated numbers
	 * @param numOfRandomIntegersNeeded number of unique numbers wanted
	 * @return list of unique random numbers
	 */
	public List<Integer> getUniqueListOfRandomNumbers(int maxRandomNum,
			int numOfRandomIntegersNeeded) {

		// Output
		List<Integer> myList = new ArrayList<Integer>();

		Random generator = new Random();
		int rnd;
		// When fewer numbers exist than requested, all of 0..maxRandomNum-1 come back in random
		// order: (3, 5) gives a shuffle of 0, 1, 2. A bound of zero or less gives an empty list.
		if (maxRandomNum >= numOfRandomIntegersNeeded) {
			while (myList.size() < numOfRandomIntegersNeeded) {

				rnd = generator.nextInt(maxRandomNum);
				// Each draw is retried until it finds an unused number, and contains is linear, so
				// the cost grows quickly as the count nears the bound.
				if (!myList.contains(rnd)) {
					myList.add(rnd);
				}
			}
		} else {
			while (myList.size() < maxRandomNum) {

				rnd = generator.nextInt(maxRandomNum);
				if (!myList.contains(rnd)) {
					myList.add(rnd);
				}
			}
		}

		return myList;
	}

	public List<Integer> getFeaturedComicIndexes() {
		return featuredComicIndexes;
	}

	public void setFeaturedComicIndexes(List<Integer> featuredComicIndexes) {
		this.featuredComicIndexes = featuredComicIndexes;
	}
	
	/**
	 * Only sets the label and icon to match current membership; the My Comics list itself is not
	 * changed. Nothing happens when logged out or when the list is null, and null views are
	 * skipped.
	 */
	public void toggleMyComics(GocomicsFeatureItem comicFeatureItem, GocomicsTextView actionMyComicsTextView, ImageView actionMyComicsIcon) {
		ArrayList<String> myComicsPageFeatureArr;
		
		myComicsPageFeatureArr = session.getMyComicsPageFeatures();
		
		if (session.isLoggedIn() && myComicsPageFeatureArr != null) {
			// My Comics entries are matched by feature id.
			if (myComicsPageFeatureArr.contains(comicFeatureItem.getFeatureId())) {
				
				if (actionMyComicsTextView != null) {
					actionMyComicsTextView.setText("Remove from My Comics");
				}
				
				if (actionMyComicsIcon != null) {
					actionMyComicsIcon.setImageResource(R.drawable.ic_global_remove);
				}
			}
			else {
				
				if (actionMyComicsTextView != null) {
					actionMyComicsTextView.setText("Add to My Comics");
				}
				
				if (actionMyComicsIcon != null) {
					actionMyComicsIcon.setImageResource(R.drawable.ic_som_my_comics);
				}
			}
		}
	}
	
	public void toggleFavorite(GocomicsFeatureItem comicFeatureItem, GocomicsTextView actionFavoriteTextView, ImageView actionFavoriteIcon) {
		
		ArrayList<String> favoritesArr = session.getFavorites();

		if (session.isLoggedIn() && favoritesArr != null && comicFeatureItem != null) {
			// Favorites are matched by the item id, not the feature id used for My Comics.
			String fiId = comicFeatureItem.getId();
			
			if (favoritesArr.contains(fiId)) {
				if (actionFavoriteTextView != null) {
					actionFavoriteTextView.setText("Unfavorite");
				}
				if (actionFavoriteIcon != null) {
					actionFavoriteIcon.setImageResource(R.drawable.ic_som_favorite);
				}
			}
			else {
				if (actionFavoriteTextView != null) {
					actionFavoriteTextView.setText("Favorite");
				}
				if (actionFavoriteIcon != null) {
					actionFavoriteIcon.setImageResource(R.drawable.ic_som_favorite_inverse);
				}
			}
		}
	}
}
