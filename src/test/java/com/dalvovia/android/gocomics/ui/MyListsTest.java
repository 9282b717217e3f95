/*
 * Exercises the two server-backed user lists, Favorites and My Comics, end to end. Each test
 * registers a fresh account on the Register screen, then drives the strip viewer's toggles, the
 * two list screens and Home against the API server and the session manager. The helpers wrap the
 * pattern each step uses: act, then wait until an asynchronous update changes a label, starts an
 * activity or shows a toast. started() reads intents from the application's shadow and consumes
 * each one, so every expected start must be read in order or a later read returns an earlier
 * intent. Assertions compare three views of one state: button labels and icons, the ids stored in
 * the session, and what the server returns for the account's token.
 */
package com.dalvovia.android.gocomics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovia.android.gocomics.AppTestSupport;
import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.GocomicsTestRunner;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.api.GocomicsApiFavorites;
import com.dalvovia.android.gocomics.api.GocomicsApiPage;
import com.dalvovia.android.gocomics.asynctask.GocomicsUpdateMyComicsTask;
import com.dalvovia.android.gocomics.customview.GocomicsTextView;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeatureItem;
import com.dalvovia.android.gocomics.manager.GocomicsSessionManager;
import com.dalvovia.android.gocomics.utils.ObjectSerializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Favorites, My Comics, Home's My Comics row and the strip viewer's Favorite and My Comics toggles. */
@RunWith(GocomicsTestRunner.class)
public class MyListsTest {

	/**
	 * The intent Register used to open Home, kept so a test can later build Home the way
	 * registration left it.
	 */
	private static Intent toHome;

	@BeforeClass
	public static void startApi() {
		// Runs once before any test so registration and list calls have a server to reach.
		AppTestSupport.startApi();
	}

	private static GocomicsSessionManager session() {
		return ((GocomicsApplication) RuntimeEnvironment.getApplication()).getSession();
	}

	/** The next activity the app starts, waiting for it. */
	private static Intent started() throws Exception {
		// Peeks first so the wait does not consume the intent, then takes it; reading from the
		// application catches a start made by any activity.
		AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A fresh account through the Register screen; the session is then logged in. */
	private static String register() throws Exception {
		// nanoTime keeps account names distinct across tests, which all register against the same
		// running server; the name also serves as the password and the email prefix.
		String name = "lists" + System.nanoTime();
		Activity r = Robolectric.buildActivity(GocomicsRegisterActivity.class).setup().get();
		type(r, R.id.txtUsername, name);
		type(r, R.id.txtPassword, name);
		type(r, R.id.txtEmail, name + "@mail.example");
		r.findViewById(R.id.btnRegister).performClick();
		// Registering logs the session in and starts Home; that intent is stored in toHome.
		toHome = started();
		assertEquals(GocomicsHomeActivity.class.getName(), toHome.getComponent().getClassName());
		return name;
	}

	/** Signs in on the Login screen the intent opens; gives the screen it returns to. */
	private static Intent login(Intent intent, String name) throws Exception {
		Activity l = Robolectric.buildActivity(GocomicsLoginActivity.class, intent).setup().get();
		type(l, R.id.txtUsername, name);
		type(l, R.id.txtPassword, name);
		l.findViewById(R.id.btnLogin).performClick();
		// Returns whatever Login starts after signing in, so callers can check that it went back
		// to the screen that asked for the login.
		return started();
	}

	/** The strip viewer once it shows the strip of Acorn Alley (feature 101). */
	private static GocomicsFeatureItemActivity viewer(Intent i) throws Exception {
		final GocomicsFeatureItemActivity v = Robolectric.buildActivity(GocomicsFeatureItemActivity.class, i).setup().get();
		// The strip name is filled in asynchronously; waiting for it means the feature has loaded
		// before any button is pressed, and it also means every intent passed here must lead to
		// feature 101.
		AppTestSupport.waitUntil(() -> "Acorn Alley".equals(text(v, R.id.webComicName)));
		return v;
	}

	private static GocomicsFeatureItemActivity viewer(int featureId) throws Exception {
		// Opens the viewer on a bare feature id with comicType comic; callers pass 101 because
		// viewer waits for that strip's name.
		return viewer(new Intent(RuntimeEnvironment.getApplication(), GocomicsFeatureItemActivity.class)
				.putExtra("gocomicsFeatureId", featureId).putExtra("comicType", "comic"));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window's view tree, not only the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void click(final Activity a, int wrapper, int label, final String expected) throws Exception {
		a.findViewById(wrapper).performClick();
		// Waits for the label to change instead of a fixed delay, since the toggle updates it
		// asynchronously.
		AppTestSupport.waitUntil(() -> expected.equals(text(a, label)));
	}

	private static int icon(Activity a, int id) {
		// Compares drawables by the resource id Robolectric records when creating them.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The list's rows once its feed task has set the adapter. */
	private static ListView list(final Activity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.comicList);
		// The adapter is set only once the list's feed has loaded, even for an empty list, so a
		// count of 0 after this wait means empty, not unloaded.
		AppTestSupport.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void loggedOutListsAndTogglesOpenLoginListsComeBackAndLeaveAfterLogout() throws Exception {
		String name = register();
		// Logging out starts a screen of its own; reading it here keeps it from answering a later
		// started() call.
		session().logoutUser();
		started();
		GocomicsFeatureItemActivity v = viewer(101);
		// Both viewer toggles need an account, so while logged out each must send the user to
		// Login.
		for (int button : new int[] { R.id.action_favorite_wrapper, R.id.action_add_my_comics_wrapper }) {
			v.findViewById(button).performClick();
			assertEquals(GocomicsLoginActivity.class.getName(), started().getComponent().getClassName());
		}
		for (Class<? extends Activity> screen : Arrays.asList(GocomicsFavoriteListActivity.class, GocomicsPageListActivity.class)) {
			Robolectric.buildActivity(screen).setup();
			Intent toLogin = started();
			assertEquals(GocomicsLoginActivity.class.getName(), toLogin.getComponent().getClassName());
			// The calling-activity extra differs by screen, 1012 for the page list and 1006 for
			// favorites, and the login that follows must reopen that same screen.
			assertEquals(screen == GocomicsPageListActivity.class ? 1012 : 1006, toLogin.getIntExtra("calling-activity", 0));
			assertEquals(screen.getName(), login(toLogin, name).getComponent().getClassName());

			ActivityController<? extends Activity> logged = Robolectric.buildActivity(screen).setup();
			// Waits for the list to load so the logout below happens after the screen's own feed
			// work.
			list(logged.get());
			session().logoutUser();
			started();
			// Stop and restart run the screen's restart path; with the session now logged out it
			// must leave for the comic list instead of showing the user's rows.
			logged.stop().restart();
			Intent back = started();
			assertEquals(GocomicsFeatureListActivity.class.getName(), back.getComponent().getClassName());
			assertEquals("comic", back.getStringExtra("comicType"));
		}
	}

	@Test
	public void stripViewerTogglesFavoriteAndMyComicsOnServerSessionAndButtons() throws Exception {
		register();
		// The token lets the test query the server directly and compare it with what the session
		// stores.
		String token = session().getUserDetails().get("token");
		GocomicsFeatureItemActivity v = viewer(101);
		assertEquals("Favorite", text(v, R.id.action_favorite));
		assertEquals("Add to My Comics", text(v, R.id.action_add_my_comics));

		// Each click waits for the label to flip before the next toggle, so the two updates do not
		// overlap.
		click(v, R.id.action_favorite_wrapper, R.id.action_favorite, "Unfavorite");
		click(v, R.id.action_add_my_comics_wrapper, R.id.action_add_my_comics, "Remove from My Comics");
		assertEquals(R.drawable.ic_som_favorite, icon(v, R.id.action_favorite_icon));
		assertEquals(R.drawable.ic_global_remove, icon(v, R.id.action_add_my_comics_icon));
		String itemId = session().getFavorites().get(0);
		// A favorite is stored as a strip item id: the feature id 101 followed by eight more
		// characters, 11 in all.
		assertTrue(itemId, itemId.startsWith("101") && itemId.length() == 11);
		assertEquals(itemId, new GocomicsApiFavorites().getGocomicsFavorites(token).get(0).getId());
		assertEquals(Collections.singletonList("101"), session().getMyComicsPageFeatures());
		assertEquals("101", new GocomicsApiPage().getGocomicsPage(token).get(0).getId());

		// The second round must revert all three views: labels, icons, session lists and the
		// server's lists.
		click(v, R.id.action_favorite_wrapper, R.id.action_favorite, "Favorite");
		click(v, R.id.action_add_my_comics_wrapper, R.id.action_add_my_comics, "Add to My Comics");
		assertEquals(R.drawable.ic_som_favorite_inverse, icon(v, R.id.action_favorite_icon));
		assertEquals(R.drawable.ic_som_my_comics, icon(v, R.id.action_add_my_comics_icon));
		assertTrue(session().getFavorites().isEmpty() && session().getMyComicsPageFeatures().isEmpty());
		assertTrue(new GocomicsApiFavorites().getGocomicsFavorites(token).isEmpty());
		assertTrue(new GocomicsApiPage().getGocomicsPage(token).isEmpty());
	}

	@Test
	public void favoritesListStartsEmptyThenRefreshShowsAndOpensTheStrip() throws Exception {
		register();
		ActivityController<GocomicsFavoriteListActivity> c = Robolectric.buildActivity(GocomicsFavoriteListActivity.class).setup();
		// A new account has no favorites, so the loaded list is empty.
		assertEquals(0, list(c.get()).getCount());

		click(viewer(101), R.id.action_favorite_wrapper, R.id.action_favorite, "Unfavorite");
		String itemId = session().getFavorites().get(0);
		session().setFavorites(""); // Refresh must store the ids again
		// The ListView found before the refresh; the wait below reads whichever adapter it holds
		// afterwards.
		final ListView old = list(c.get());
		shadowOf(c.get()).clickMenuItem(R.id.refresh_item);
		AppTestSupport.waitUntil(() -> old.getAdapter().getCount() == 1);
		assertEquals(Collections.singletonList(itemId), session().getFavorites());
		// Builds row 0 through the adapter to inspect it; a favorite row's name starts with the
		// comic name and continues with more text.
		View row = old.getAdapter().getView(0, null, old);
		assertTrue(text(row, R.id.webComicName).startsWith("Acorn Alley "));
		assertEquals("Mira Tolland", text(row, R.id.webComicCreator));
		final ImageView logo = (ImageView) row.findViewById(R.id.webComicLogo);
		// The logo loads asynchronously, so it is awaited rather than checked at once.
		AppTestSupport.waitUntil(() -> logo.getDrawable() != null);

		// Favorite rows open the viewer by item id with listType favorite, unlike My Comics rows,
		// which pass the feature id.
		shadowOf(old).performItemClick(0);
		Intent strip = started();
		assertEquals(GocomicsFeatureItemActivity.class.getName(), strip.getComponent().getClassName());
		assertEquals(itemId, strip.getStringExtra("gocomicsFeatureItemId"));
		assertEquals("favorite", strip.getStringExtra("listType"));
		// Confirms the intent really leads to Acorn Alley's strip.
		viewer(strip);
	}

	@Test
	public void myComicsListRefreshesAndOpensTheStrip() throws Exception {
		register();
		ActivityController<GocomicsPageListActivity> c = Robolectric.buildActivity(GocomicsPageListActivity.class).setup();
		final ListView old = list(c.get());
		assertEquals(0, old.getCount());

		click(viewer(101), R.id.action_add_my_comics_wrapper, R.id.action_add_my_comics, "Remove from My Comics");
		// Cleared so that only the refresh can restore the stored feature id.
		session().setMyComicsPageFeatures("");
		shadowOf(c.get()).clickMenuItem(R.id.refresh_item);
		AppTestSupport.waitUntil(() -> old.getAdapter().getCount() == 1);
		assertEquals(Collections.singletonList("101"), session().getMyComicsPageFeatures());
		View row = old.getAdapter().getView(0, null, old);
		assertEquals("Acorn Alley", text(row, R.id.webComicName));
		assertEquals("Mira Tolland", text(row, R.id.webComicCreator));

		shadowOf(old).performItemClick(0);
		Intent strip = started();
		// My Comics rows open the viewer by feature id, with listType page.
		assertEquals(101, strip.getIntExtra("gocomicsFeatureId", 0));
		assertEquals("page", strip.getStringExtra("listType"));
		viewer(strip);
	}

	@Test
	public void homeLoggedInHidesCalloutAndListsMyComics() throws Exception {
		register();
		click(viewer(101), R.id.action_add_my_comics_wrapper, R.id.action_add_my_comics, "Remove from My Comics");
		// Built from the registration intent after 101 was added, so Home reads a logged-in
		// session with one My Comics entry.
		Activity home = Robolectric.buildActivity(GocomicsHomeActivity.class, toHome).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.homeCalloutWrapper).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeMyComicsWrapper).getVisibility());
		final AdapterView<?> row = (AdapterView<?>) home.findViewById(R.id.my_comics_listview_logged_in);
		// The row fills asynchronously; exactly one child is expected, for Acorn Alley.
		AppTestSupport.waitUntil(() -> row.getChildCount() == 1);
		assertEquals("Acorn Alley", text(row.getChildAt(0), R.id.webComicName));

		row.getChildAt(0).performClick();
		Intent strip = started();
		assertEquals(101, strip.getIntExtra("gocomicsFeatureId", 0));
		assertEquals("page", strip.getStringExtra("listType"));
		viewer(strip);
	}

	@Test
	public void refusedServerCallsShowErrorsAndKeepListsAndButtonsAsTheyWere() throws Exception {
		register();
		GocomicsFeatureItemActivity v = viewer(101);
		// a comic the server no longer carries: the page is found, adding or removing is refused
		GocomicsFeatureItem retired = new GocomicsFeatureItem();
		retired.setFeatureId("999");
		// The two lists stored before the task runs, one empty and one holding 999; after the
		// refusal each must come back unchanged.
		for (ArrayList<String> stored : Arrays.asList(new ArrayList<String>(), new ArrayList<String>(Arrays.asList("999")))) {
			session().setMyComicsPageFeatures(ObjectSerializer.serialize(stored));
			// The task is run directly, with the viewer's own icon and label, so the refused
			// update can be checked on the real buttons.
			new GocomicsUpdateMyComicsTask(v, v, session().getUserDetails(), retired, session(),
					(ImageView) v.findViewById(R.id.action_add_my_comics_icon), (GocomicsTextView) v.findViewById(R.id.action_add_my_comics)).executeAsync();
			// The toast is the only sign that the task finished, so the checks below wait on it.
			toast("Unable to update My Comics");
			assertEquals(stored, session().getMyComicsPageFeatures());
			assertEquals("Add to My Comics", text(v, R.id.action_add_my_comics));
		}

		// an expired token: no page is found and the favorite is refused
		session().createLoginSession("expired", "", "someone", "someone", "someone@mail.example", false, "", "", "", "", "");
		// Favorites start empty so the final check shows that nothing was added.
		session().setFavorites(ObjectSerializer.serialize(new ArrayList<String>()));
		// A new viewer is built so it reads the replaced session.
		v = viewer(101);
		v.findViewById(R.id.action_add_my_comics_wrapper).performClick();
		toast("Error saving to My Comics");
		assertEquals("Add to My Comics", text(v, R.id.action_add_my_comics));
		// The stored My Comics value stays an empty string because no page was found for the
		// token.
		assertEquals("", session().getUserDetails().get("my_comics_page_features"));
		v.findViewById(R.id.action_favorite_wrapper).performClick();
		toast("Unable to update Favorites");
		assertEquals("Favorite", text(v, R.id.action_favorite));
		assertTrue(session().getFavorites().isEmpty());
	}

	/** Waits for a new toast with this text. */
	private static void toast(String text) throws Exception {
		// Counts toasts before waiting, so a toast with the same text from an earlier step cannot
		// satisfy the wait.
		int shown = ShadowToast.shownToastCount();
		AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
