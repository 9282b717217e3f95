/*
 * Shows a paged, tabbed list of features for the comic type named by the launching intent,
 * together with an ad and a sliding menu, but only when the connectivity check passes; otherwise
 * it just hides the tab strip. onCreate reads the "comicType" and "filterType" extras and defaults
 * the type to "comic". It picks one tab for "editorial" or "espanol" and two for anything else,
 * then hands all of this to the pager adapter behind the ViewPager and its TabPageIndicator. The
 * title reads "GoComics" while the menu is open and getActivityTitle's value while it is closed,
 * set both by the menu listeners and by the home button.
 */
package com.dalvovia.android.gocomics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.adapter.GocomicsFeatureListPagerAdapter;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.model.GocomicsFeatureListModel;
import com.dalvovia.android.gocomics.utils.GocomicsUtils;
import com.fedorvlasov.lazylist.ImageLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;

public class GocomicsFeatureListActivity extends BaseFragmentActivity {

	GocomicsSessionManager session;

	ViewPager viewPager;

	TabPageIndicator tabPageIndicator;
	GocomicsFeatureListModel gocomicsFeatureListModel;
	GocomicsFeatureListPagerAdapter pagerAdapter;
	ListView gocomicsFeatureList;
	ImageLoader imageLoader;
	/**
	 * Comes from the "comicType" extra, or "comic" when that is absent, and is read again by the
	 * menu listeners and the home button to rebuild the title.
	 */
	String comicType;
	/**
	 * Stays null when the intent has no "filterType" extra; it is passed to the pager adapter as
	 * is.
	 */
	String filterType;
	/**
	 * Remains null when onCreate skips setup for lack of connectivity, which is why back and home
	 * test it before use.
	 */
	SlidingMenu slidingMenu;

	/**
	 * Called when activity is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gocomics_feature_list);

		if (GocomicsUtils.checkInternetConnectivity(this)) {

			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				comicType = extras.getString("comicType");
				filterType = extras.getString("filterType");
			}

			if (comicType == null) {
				comicType = "comic";
			}

			int numTabs;

			// The comparison ignores case: a type of "Editorial" gives 1 tab, while "comic" or any
			// other value gives 2.
			if (comicType.equalsIgnoreCase("editorial")
					|| comicType.equalsIgnoreCase("espanol"))
				numTabs = 1;
			else
				numTabs = 2;

			pagerAdapter = new GocomicsFeatureListPagerAdapter(
					getSupportFragmentManager(), this, comicType, filterType,
					numTabs);

			viewPager = (ViewPager) findViewById(R.id.viewpager);
			tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabs);

			viewPager.setAdapter(pagerAdapter);

			// TabPageIndicator needs the pager to have an adapter already, so binding must come
			// after setAdapter.
			tabPageIndicator.setViewPager(viewPager);

			session = new GocomicsSessionManager(getApplicationContext());

			showAd(this, "feature_list", R.id.gocomics_feature_list_layout,
					"linear");

			slidingMenu = getSlidingMenu(this);
			// With touch mode NONE, a swipe over the content does not open the menu; it opens only
			// through toggle from the home button.
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

			if (session.isLoggedIn()) {
				String name = session.getUserDetails().get("username");
				TextView textView = (TextView) findViewById(R.id.text_view_reg_login);
				textView.setText(name);
			}

			// The default above makes comicType non-null here, so the title is always set at this
			// point.
			if (comicType != null) {
				setTitle(getActivityTitle(comicType));
			}
			slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
				@Override
				public void onOpen() {
					// do stuff when the sliding menu is opened
					setTitle("GoComics");

				}
			});

			slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
				@Override
				public void onOpened() {
				}
			});

			slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
				@Override
				public void onClose() {
					// do stuff when the sliding menu is closed
					if (comicType != null) {
						setTitle(getActivityTitle(comicType));
					}
				}
			});

			slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {

				}
			});

		} else {
			// The tab indicator is bound only above; unbound it cannot even be measured.
			findViewById(R.id.tabs).setVisibility(View.GONE);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open sliding menu, and it leaves the screen only when the menu is
		// hidden or, without a connection, was never made.
		if (slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.search, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;

		switch (item.getItemId()) {

		case android.R.id.home:
			// app icon in Action Bar clicked; toggle the sliding menu, if there is one
			if (slidingMenu == null)
				break;
			slidingMenu.toggle();
			// isMenuShowing reads the state after the toggle, so the title matches whether the
			// menu has just opened or closed.
			if (slidingMenu.isMenuShowing()) {
				setTitle("GoComics");
			} else {
				if (comicType != null) {
					setTitle(getActivityTitle(comicType));
				}
			}
			break;

		case R.id.search_item:
			onSearchRequested();
			break;

		case R.id.menu_settings:
			i = new Intent(this, GocomicsPreferencesActivity.class);
			startActivity(i);
			break;

		case R.id.menu_help_about:
			i = new Intent(this, GocomicsHelpActivity.class);
			startActivity(i);
			break;

		default:
			finish();
			return super.onOptionsItemSelected(item);

		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GocomicsUtils.checkInternetConnectivity(this)) {
		}
	}

	/**
	 * Maps a comic type to a title, ignoring case: "ESPANOL" yields "Español", "editorial" yields
	 * "Editorial", and null or any other type yields "Comics".
	 */
	protected String getActivityTitle(String comicType) {
		String title = "Comics";
		
		if (comicType != null) {
			if (comicType.equalsIgnoreCase("editorial")) {
				title = "Editorial";
			} else if (comicType.equalsIgnoreCase("espanol")) {
				title = "Espa\u00f1ol";
			} else {
				title = "Comics";
			}
		}
		return title;
	}

}
