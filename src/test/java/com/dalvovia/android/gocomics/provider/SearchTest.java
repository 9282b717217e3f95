/*
 * Drives the search feature end to end: the options-menu search item, typed suggestions, the
 * results list and a chosen suggestion, each ending in a strip activity for a given feature id.
 * Queries go through the content resolver with the authority, selection and intent settings read
 * from the searchable XML that the manifest attaches to GocomicsSearchActivity, so the tests
 * follow that configuration and not copies of it. typed waits until the provider's search table is
 * filled before querying it. The last test calls GocomicsFeatureProvider directly for its item,
 * shortcut and type paths and its refusals.
 */
package com.dalvovia.android.gocomics.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovia.android.gocomics.AppTestSupport;
import com.dalvovia.android.gocomics.GocomicsTestRunner;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.ui.GocomicsFeatureItemActivity;
import com.dalvovia.android.gocomics.ui.GocomicsSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(GocomicsTestRunner.class)
public class SearchTest {

	private static final String AUTHORITY = GocomicsFeatureProvider.AUTHORITY;

	@BeforeClass
	public static void startApi() {
		AppTestSupport.startApi();
	}

	@Test
	public void menuSearchForANamePrefixListsMatchesAndOpensTheStrip() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity strip = Robolectric.buildActivity(GocomicsFeatureItemActivity.class,
				new Intent(app, GocomicsFeatureItemActivity.class).putExtra("comicType", "comic")).setup().get();
		RoboMenu menu = new RoboMenu(strip);
		strip.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		strip.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.search_item));
		// onSearchRequested reached the search manager; Robolectric has no searchable info to show
		// its dialog, so the query is delivered below as the dialog would send it.
		assertNotNull(ReflectionHelpers.getField(strip.getSystemService(Context.SEARCH_SERVICE), "mSearchDialog"));
		// The manifest's default_searchable is relative, so joining it to the package name must
		// give the activity's full name; for package com.dalvovia.android.gocomics that means a
		// value of ".ui.GocomicsSearchActivity".
		String searchable = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
		assertEquals(GocomicsSearchActivity.class.getName(), app.getPackageName() + searchable);

		// The suggestion query uses lower case and the result screen below uses "Stre"; both are
		// expected to find the same two features.
		assertEquals(2, typed("stre").getCount());
		ActivityController<GocomicsSearchActivity> controller = Robolectric.buildActivity(GocomicsSearchActivity.class,
				search("Stre")).setup();
		GocomicsSearchActivity results = controller.get();
		ListView list = (ListView) results.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Row at position 1, the second match; clicking it opens the strip for feature 202.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Main Street Mirror", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		assertStripOf(202, shadowOf(results).getNextStartedActivity());

		// A second search reaches the singleTop activity as a new intent.
		controller.newIntent(search("zzz"));
		// The list found before the new intent is the one checked, so the second query must update
		// the same views and swap the list for the empty view.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, results.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void chosenSuggestionOpensItsStrip() throws Exception {
		Cursor suggestions = typed("tug");
		assertEquals(1, suggestions.getCount());
		assertEquals("Tugboat Tuesday", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		// The search dialog's intent for a chosen suggestion: the configured action and data, with
		// the row's data id appended.
		String id = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
		// Data is the configured intent data plus "/" and the row's data id; the activity is
		// expected to open the strip for feature 108 from that and finish itself.
		Intent view = new Intent(searchable("searchSuggestIntentAction"),
				Uri.parse(searchable("searchSuggestIntentData") + "/" + id));
		view.setClass(RuntimeEnvironment.getApplication(), GocomicsSearchActivity.class);
		GocomicsSearchActivity search = Robolectric.buildActivity(GocomicsSearchActivity.class, view).setup().get();
		assertStripOf(108, shadowOf(search).getNextStartedActivity());
		assertTrue(search.isFinishing());
	}

	@Test
	public void providerGetsRefreshesTypesAndRefusesOthers() throws Exception {
		// Ensures the search table is filled before the provider is queried directly.
		typed("a");
		GocomicsFeatureProvider provider = (GocomicsFeatureProvider) RuntimeEnvironment.getApplication()
				.getContentResolver().acquireContentProviderClient(AUTHORITY).getLocalContentProvider();
		Uri feature = Uri.withAppendedPath(GocomicsFeatureProvider.CONTENT_URI, "1");
		Uri suggest = Uri.parse("content://" + AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/a");
		Uri shortcut = Uri.parse("content://" + AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/2");

		// An item query by id returns the feature's title as text 1 and "101" as text 2.
		Cursor get = provider.query(feature, null, null, null, null);
		assertEquals("Acorn Alley", get.getString(get.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("101", get.getString(get.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
		// A shortcut refresh for id 2 returns the row with the same id as both shortcut id and
		// intent data id.
		Cursor refreshed = provider.query(shortcut, null, null, null, null);
		assertEquals("Barnaby Bolt", refreshed.getString(refreshed.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("2", refreshed.getString(refreshed.getColumnIndex(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID)));
		assertEquals("2", refreshed.getString(refreshed.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));

		assertEquals("vnd.android.cursor.dir/vnd.gocomics.android.mfeature", provider.getType(GocomicsFeatureProvider.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.gocomics.android.feature", provider.getType(feature));
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, provider.getType(suggest));
		assertEquals(SearchManager.SHORTCUT_MIME_TYPE, provider.getType(shortcut));

		// All writes are refused, whatever the values.
		assertThrows(UnsupportedOperationException.class, () -> provider.insert(feature, new ContentValues()));
		assertThrows(UnsupportedOperationException.class, () -> provider.update(feature, new ContentValues(), null, null));
		assertThrows(UnsupportedOperationException.class, () -> provider.delete(feature, null, null));
		Uri unknown = Uri.withAppendedPath(GocomicsFeatureProvider.CONTENT_URI, "abc");
		// A path segment that is not a number matches no URI pattern, so query and getType both
		// reject it.
		assertThrows(IllegalArgumentException.class, () -> provider.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> provider.getType(unknown));
	}

	/**
	 * Suggestions as the search dialog queries them while the user types. The search table is
	 * filled on a background thread on first use: its last line is waited for first.
	 */
	private static Cursor typed(String text) throws Exception {
		// The wait uses suggest, not typed, since typed would wait on itself.
		AppTestSupport.waitUntil(() -> suggest("Viajera") != null);
		return suggest(text);
	}

	private static Cursor suggest(String text) throws Exception {
		// The text is not in the path: it is passed as the selection argument for the configured
		// searchSuggestSelection, with a limit of 50 in the query string.
		Uri uri = Uri.parse("content://" + searchable("searchSuggestAuthority") + "/"
				+ SearchManager.SUGGEST_URI_PATH_QUERY + "?limit=50");
		return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null,
				searchable("searchSuggestSelection"), new String[] { text }, null);
	}

	/** An attribute of the searchable configuration that the manifest gives the search activity. */
	private static String searchable(String attribute) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		XmlResourceParser xml = pm.getActivityInfo(new ComponentName(app, GocomicsSearchActivity.class),
				PackageManager.GET_META_DATA).loadXmlMetaData(pm, "android.app.searchable");
		// Advances to the first start tag, the root element of the searchable XML, whose
		// attributes hold the configuration.
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		// Attributes are read in the Android namespace; a missing one gives null.
		return xml.getAttributeValue("http://schemas.android.com/apk/res/android", attribute);
	}

	/** The intent the search dialog sends for a typed query. */
	private static Intent search(String query) {
		// Both the processed query and the text as typed are set.
		return new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), GocomicsSearchActivity.class)
				.putExtra(SearchManager.QUERY, query).putExtra(SearchManager.USER_QUERY, query);
	}

	private static void assertStripOf(int featureId, Intent strip) {
		assertEquals(GocomicsFeatureItemActivity.class.getName(), strip.getComponent().getClassName());
		// getIntExtra defaults to 0, so a missing extra fails as feature 0.
		assertEquals(featureId, strip.getIntExtra("gocomicsFeatureId", 0));
	}
}
