/*
 * Robolectric tests that walk the settings and help screens. Settings lists Help and About and
 * opens help, help opens About and the blog, each About row shows its page in Lato, and the blog
 * lists feed posts that open in a web page. Every test starts an activity with start, clicks list
 * rows with click, and checks the intent that the click left on the activity's shadow. That intent
 * is often handed to a new page activity to check what the page shows.
 */
package com.dalvovia.android.gocomics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovia.android.gocomics.AppTestSupport;
import com.dalvovia.android.gocomics.GocomicsTestRunner;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.fragment.PreferenceListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadow.api.Shadow;

@RunWith(GocomicsTestRunner.class)
public class SettingsHelpTest {

	@BeforeClass
	public static void startApi() {
		AppTestSupport.startApi();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its list is already filled
	 * when the caller reads it.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the list row at position and returns the activity the click started. */
	private static Intent click(Activity activity, ListView list, int position) {
		// getChildAt counts visible children, so the index matches the adapter position only while
		// the list is scrolled to its top. getNextStartedActivity removes the intent it returns,
		// so each click is checked once, and it gives null if the click started nothing.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String title(ListView list, int position) {
		// Every row in these lists must be a Preference; any other item type fails this cast.
		return ((Preference) list.getItemAtPosition(position)).getTitle().toString();
	}

	@Test
	public void settingsListsItsEntriesAndOpensHelp() {
		GocomicsPreferencesActivity settings = start(GocomicsPreferencesActivity.class, null);
		ListView list = ((PreferenceListFragment) settings.getSupportFragmentManager().findFragmentById(R.id.preferences_fragment)).getListView();
		assertEquals(2, list.getCount());
		assertEquals("Help", title(list, 0));
		assertEquals("About", title(list, 1));
		assertEquals(GocomicsHelpActivity.class.getName(), click(settings, list, 0).getComponent().getClassName());
	}

	@Test
	public void helpReachesAboutAndBlog() {
		GocomicsHelpActivity help = start(GocomicsHelpActivity.class, null);
		ListView list = help.getListView();
		assertEquals(GocomicsAboutActivity.class.getName(), click(help, list, 0).getComponent().getClassName());
		assertEquals(GocomicsBlogActivity.class.getName(), click(help, list, 1).getComponent().getClassName());
	}

	@Test
	public void eachAboutEntryShowsItsPageInLato() {
		GocomicsAboutActivity about = start(GocomicsAboutActivity.class, null);
		ListView list = about.getListView();
		assertEquals(5, list.getCount());
		for (int i = 0; i < 5; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.title);
			// The shadow's family name is the asset path the typeface was built from, so this
			// checks that the row's title uses the Lato asset.
			assertEquals("fonts/Lato-Regular.ttf", ((ShadowLegacyTypeface) Shadow.extract(row.getTypeface())).getFontDescription().getFamilyName());
			Intent intent = click(about, list, i);
			// The row's click intent drives a fresh page activity. That page must take the row's
			// title and load the intent's page_content wrapped in html and body tags.
			GocomicsDisplayWebPageActivity page = start(GocomicsDisplayWebPageActivity.class, intent);
			assertEquals(title(list, i), page.getTitle().toString());
			String html = shadowOf((WebView) page.findViewById(R.id.webpage)).getLastLoadData().data;
			assertEquals("<html><body>" + intent.getStringExtra("page_content") + "</body></html>", html);
		}
	}

	@Test
	public void blogListsFeedPostsAndOpensOne() throws Exception {
		final GocomicsBlogActivity blog = start(GocomicsBlogActivity.class, null);
		// The list or its adapter can be null until the feed has been read, so the test polls for
		// both before it reads rows.
		AppTestSupport.waitUntil(() -> blog.findViewById(R.id.blog_list_view) != null
				&& ((ListView) blog.findViewById(R.id.blog_list_view)).getAdapter() != null);
		// This assumes a dialog was shown while the feed loaded; it must be closed by the time the
		// adapter is set.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) blog.findViewById(R.id.blog_list_view);
		assertTrue(list.getCount() > 0);
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.blog_title);
		assertTrue(title.getText().toString(), title.getText().toString().startsWith("New: "));
		Intent intent = click(blog, list, 0);
		String url = intent.getStringExtra("page_url");
		assertTrue(url, url.matches("http://www\\.strips\\.example/blog/\\d+"));
		GocomicsDisplayWebPageActivity page = start(GocomicsDisplayWebPageActivity.class, intent);
		// Blog posts are loaded by URL, while About pages load HTML data.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webpage)).getLastLoadedUrl());
	}
}
