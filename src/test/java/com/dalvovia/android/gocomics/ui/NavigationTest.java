/*
 * Covers navigation shared across screens: the comic list screens with their tabs and rows,
 * leaving Home and the lists without a network, the sliding menu in logged-out, free and pro
 * sessions, the options menu items, ads by pro status and analytics views. Screens are built with
 * Robolectric, and their started intents are read from each activity's shadow. start() turns an
 * intent back into the activity it names, so one screen's menu row leads to building the next. The
 * session persists across screens within a test, so order matters: the sliding-menu test logs in
 * and then turns pro on partway through.
 */
package com.dalvovia.android.gocomics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovia.android.gocomics.AppTestSupport;
import com.dalvovia.android.gocomics.GocomicsTestRunner;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(GocomicsTestRunner.class)
public class NavigationTest {

	@BeforeClass
	public static void startApi() {
		AppTestSupport.startApi();
	}

	@Test
	public void comicListsShowTabsRowsAndOpenTheStripViewer() throws Exception {
		// The splash seeds the feeds the lists are read from.
		final GocomicsSplashActivity splash = Robolectric.buildActivity(GocomicsSplashActivity.class).setup().get();
		// Waits only until the splash starts its next screen, by which time the feeds are seeded;
		// that intent is neither consumed nor used.
		AppTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

		GocomicsFeatureListActivity comics = list("comic");
		assertEquals("Comics", comics.getTitle().toString());
		// Comics get two tabs, Popular then A-Z, while editorial and espanol get only A-Z.
		assertTabs(comics, "Popular", "A-Z");
		ListView popular = page(comics, 0);
		// Row 0 is built through the adapter, so its labels and logo can be read without clicking.
		final View row = popular.getAdapter().getView(0, null, popular);
		assertEquals("Cloudberry Lane", text(row, R.id.webComicName));
		assertEquals("Jun Aldergrove", text(row, R.id.webComicCreator));
		AppTestSupport.waitUntil(() -> ((ImageView) row.findViewById(R.id.webComicLogo)).getDrawable() != null);
		// The first popular row is feature 103, and because it comes from the popular tab its
		// click passes filterType featured.
		popular.performItemClick(row, 0, 0);
		Intent strip = shadowOf(comics).getNextStartedActivity();
		assertEquals(GocomicsFeatureItemActivity.class.getName(), strip.getComponent().getClassName());
		assertEquals(103, strip.getIntExtra("gocomicsFeatureId", 0));
		assertEquals("comic", strip.getStringExtra("comicType"));
		assertEquals("featured", strip.getStringExtra("filterType"));
		// The second page, A-Z, lists eight comics.
		assertEquals(8, page(comics, 1).getAdapter().getCount());

		GocomicsFeatureListActivity editorial = list("editorial");
		assertEquals("Editorial", editorial.getTitle().toString());
		assertTabs(editorial, "A-Z");
		ListView editorials = page(editorial, 0);
		assertEquals("Liberal", text(editorials.getAdapter().getView(0, null, editorials), R.id.webComicCreator));

		GocomicsFeatureListActivity espanol = list("espanol");
		// The escape is an n with a tilde, so the title must carry the accent, not a plain n.
		assertEquals("Espa\u00f1ol", espanol.getTitle().toString());
		assertTabs(espanol, "A-Z");
		ListView espanols = page(espanol, 0);
		View first = espanols.getAdapter().getView(0, null, espanols);
		assertEquals("Los Gatos del Tejado", text(first, R.id.webComicName));
		assertEquals("Lucia Paredones", text(first, R.id.webComicCreator));
	}

	@Test
	public void withoutAConnectionHomeButtonAndBackLeaveHomeAndListsThatHaveNoMenu() throws Exception {
		// Clearing the active network info makes every screen built afterwards see no connection.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		for (Class<? extends Activity> screen : Arrays.asList(GocomicsHomeActivity.class, GocomicsFeatureListActivity.class)) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			// The home item and then back are pressed; either way the screen must end up
			// finishing.
			shadowOf(a).clickMenuItem(android.R.id.home);
			a.onBackPressed();
			assertTrue(screen.getName(), a.isFinishing());
		}
	}

	@Test
	public void slidingMenuRowsOpenTheirScreens() throws Exception {
		GocomicsHomeActivity home = Robolectric.buildActivity(GocomicsHomeActivity.class).setup().get();
		// Logged out, the login row reads Login.
		assertEquals("Login", text(home.getWindow().getDecorView(), R.id.text_view_reg_login));
		// In Home the home item opens the sliding menu, and back closes it without finishing Home.
		shadowOf(home).clickMenuItem(android.R.id.home);
		assertTrue(home.slidingMenu.isMenuShowing());
		home.onBackPressed();
		assertFalse(home.slidingMenu.isMenuShowing());
		assertFalse(home.isFinishing());

		// Logged out: Home -> Comics -> Editorial -> Espanol -> Login.
		Intent next = row(home, R.id.rel_layout_comic, GocomicsFeatureListActivity.class);
		assertEquals("comic", next.getStringExtra("comicType"));
		next = row(start(next), R.id.rel_layout_editorial, GocomicsFeatureListActivity.class);
		assertEquals("editorial", next.getStringExtra("comicType"));
		next = row(start(next), R.id.rel_layout_espanol, GocomicsFeatureListActivity.class);
		assertEquals("espanol", next.getStringExtra("comicType"));
		row(start(next), R.id.rel_layout_reg_login, GocomicsLoginActivity.class);

		// Logged in, free: the name replaces Login, which now opens the profile, and Upgrade shows.
		GocomicsSessionManager session = new GocomicsSessionManager(RuntimeEnvironment.getApplication());
		// Creates a logged-in free session directly, with nulls for fields these screens do not
		// use; screens built afterwards read it.
		session.createLoginSession("token-nav", null, "navuser", "Nav User", "nav@example.com", false, null, null, null,
				null, null);
		Activity help = Robolectric.buildActivity(GocomicsHelpActivity.class).setup().get();
		assertProButtons(help, View.VISIBLE, View.GONE);
		// Logged in, the login row opens the profile instead of Login.
		row(help, R.id.rel_layout_reg_login, GocomicsProfileActivity.class);
		Activity favorites = Robolectric.buildActivity(GocomicsFavoriteListActivity.class).setup().get();
		assertProButtons(favorites, View.VISIBLE, View.GONE);
		next = row(favorites, R.id.rel_layout_my_comics_page, GocomicsPageListActivity.class);
		row(start(next), R.id.rel_layout_favorites, GocomicsFavoriteListActivity.class);

		// Pro: the badge replaces Upgrade.
		session.setIsPro(true);
		help = Robolectric.buildActivity(GocomicsHelpActivity.class).setup().get();
		assertProButtons(help, View.GONE, View.VISIBLE);
		row(help, R.id.rel_layout_home, GocomicsHomeActivity.class);
	}

	@Test
	public void optionsMenusOpenSettingsHelpAndSearch() throws Exception {
		// Three unrelated screens must offer the same settings and help items.
		Activity[] screens = { Robolectric.buildActivity(GocomicsHomeActivity.class).setup().get(),
				list("espanol"), Robolectric.buildActivity(GocomicsAboutActivity.class).setup().get() };
		for (Activity screen : screens) {
			menu(screen, R.id.menu_settings);
			assertEquals(GocomicsPreferencesActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			menu(screen, R.id.menu_help_about);
			assertEquals(GocomicsHelpActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertFalse(screen.isFinishing());
		}
		// Only the espanol list is checked for search.
		menu(screens[1], R.id.search_item);
		// onSearchRequested reached the search manager, which built its search dialog.
		assertNotNull(ReflectionHelpers.getField(screens[1].getSystemService(Activity.SEARCH_SERVICE), "mSearchDialog"));
	}

	@Test
	public void freeUsersGetAdsAndProUsersNone() throws Exception {
		// Pro is set before the screens are built, since they read it while being created.
		for (boolean pro : new boolean[] { false, true }) {
			new GocomicsSessionManager(RuntimeEnvironment.getApplication()).setIsPro(pro);
			Activity home = Robolectric.buildActivity(GocomicsHomeActivity.class).setup().get();
			Activity comics = list("comic");
			// The strip intent has no feature id; only its ad container is checked.
			Activity strip = Robolectric.buildActivity(GocomicsFeatureItemActivity.class, stripIntent()).setup().get();
			assertEquals(!pro, hasAd(home.findViewById(R.id.gocomicsHomeFrameLayout)));
			assertEquals(!pro, hasAd(comics.findViewById(R.id.gocomics_feature_list_layout)));
			assertEquals(!pro, hasAd(strip.findViewById(R.id.ad_container)));
		}
	}

	@Test
	public void analyticsGetsStripAndScreenViews() throws Exception {
		final Activity strip = Robolectric.buildActivity(GocomicsFeatureItemActivity.class,
				stripIntent().putExtra("gocomicsFeatureId", 101)).setup().get();
		// title_date is filled once the strip loads; the expected view name is the comic name and
		// that date joined by a comma and a space.
		AppTestSupport.waitUntil(() -> text(strip.getWindow().getDecorView(), R.id.title_date).length() > 0);
		assertEquals("Acorn Alley, " + text(strip.getWindow().getDecorView(), R.id.title_date), lastView());
		// Help reports its class name as the view, with no strip data.
		Robolectric.buildActivity(GocomicsHelpActivity.class).setup();
		assertEquals(GocomicsHelpActivity.class.getName(), lastView());
	}

	private static GocomicsFeatureListActivity list(String comicType) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GocomicsFeatureListActivity.class);
		return (GocomicsFeatureListActivity) start(intent.putExtra("comicType", comicType));
	}

	private static Activity start(Intent intent) throws Exception {
		// Resolves the class from the intent's component so the built activity is the one the
		// intent names.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent stripIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), GocomicsFeatureItemActivity.class).putExtra("comicType",
				"comic");
	}

	/** Clicks a sliding menu row (android:onClick) and returns the screen it opened in place of this one. */
	private static Intent row(Activity screen, int rowId, Class<?> opened) {
		// The click must finish this screen and start exactly the expected one.
		screen.findViewById(rowId).performClick();
		assertTrue(screen.isFinishing());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(opened.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Builds the screen's options menu as the window does and selects the item with this id. */
	private static void menu(Activity screen, int itemId) {
		RoboMenu menu = new RoboMenu(screen);
		// Calls the window panel callbacks directly with a RoboMenu, so the activity's own options
		// menu code runs as if the window had opened it.
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Fails early if this screen's menu lacks the item.
		assertNotNull(menu.findItem(itemId));
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
	}

	/** The list of the pager's page at this position (pages are added in order). */
	private static ListView page(GocomicsFeatureListActivity screen, int position) {
		// Pages are direct children of the pager in order, so the position is the child index.
		return (ListView) screen.viewPager.getChildAt(position).findViewById(android.R.id.list);
	}

	private static void assertTabs(GocomicsFeatureListActivity screen, String... titles) {
		// The indicator's first child holds one TextView per tab, in order.
		ViewGroup tabs = (ViewGroup) screen.tabPageIndicator.getChildAt(0);
		assertEquals(titles.length, tabs.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
	}

	private static void assertProButtons(Activity screen, int upgrade, int badge) {
		// Every logged-in screen shows navuser on the login row.
		assertEquals("navuser", text(screen.getWindow().getDecorView(), R.id.text_view_reg_login));
		assertEquals(upgrade, screen.findViewById(R.id.btnUpgradePro).getVisibility());
		assertEquals(badge, screen.findViewById(R.id.btnBadgePro).getVisibility());
	}

	private static boolean hasAd(View container) {
		ViewGroup group = (ViewGroup) container;
		for (int i = 0; i < group.getChildCount(); i++) {
			// The first AdView found must carry the content description ad; a container with no
			// AdView counts as having no ad.
			if (group.getChildAt(i) instanceof AdView) {
				assertEquals("ad", group.getChildAt(i).getContentDescription());
				return true;
			}
		}
		return false;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String lastView() {
		// Reads the tracker's lastView field by reflection to get the most recent screen name
		// sent.
		return ReflectionHelpers.getField(EasyTracker.getTracker(), "lastView");
	}
}
