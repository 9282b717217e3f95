/*
 * Drives the logged-out launch path: the splash activity runs against the API server started once
 * for the class, then opens Home by intent, and Home is rebuilt from that same intent so it sees
 * what the splash left in the application object. launchToHome is the shared entry point. One test
 * checks what the splash stored, one stops the server to reach the error dialog, and one walks
 * Home's pager, rows, callout buttons and timer teardown. The failure test restarts the server in
 * a finally block because every test in the class relies on it.
 */
package com.dalvovia.android.gocomics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvovia.android.gocomics.AppTestSupport;
import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.GocomicsTestRunner;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;
import com.devsmart.android.ui.HorizontalListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import apistandin.ApiServer;

/** Launch and Home, logged out. */
@RunWith(GocomicsTestRunner.class)
public class LaunchTest {

	/**
	 * Runs once before any test so the splash's network calls have a server to reach; a test that
	 * stops it must start it again.
	 */
	@BeforeClass
	public static void startApi() {
		AppTestSupport.startApi();
	}

	/** Runs the splash screen until it opens Home, and returns Home started from that intent. */
	static ActivityController<GocomicsHomeActivity> launchToHome() throws Exception {
		// setup() runs create, start and resume, so the splash begins its work here; Home is only
		// started later and asynchronously, hence the wait below.
		final GocomicsSplashActivity splash = Robolectric.buildActivity(GocomicsSplashActivity.class).setup().get();
		AppTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Unlike the peek in the wait, getNextStartedActivity consumes the intent, so each started
		// activity is read exactly once.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GocomicsHomeActivity.class.getName(), next.getComponent().getClassName());
		// Home is built from the splash's own intent so any extras it carries reach Home as they
		// would in a real launch.
		return Robolectric.buildActivity(GocomicsHomeActivity.class, next).setup();
	}

	@Test
	public void splashSeedsFeedsPicksFeaturedComicsAndOpensHome() throws Exception {
		launchToHome();
		GocomicsApplication app = (GocomicsApplication) RuntimeEnvironment.getApplication();
		// The splash must store five featured comics on the application, each with an image link
		// under the strip image path; the link is the failure message.
		assertEquals(5, app.gocomicsHomeFeaturedFeatures.size());
		for (GocomicsFeature feature : app.gocomicsHomeFeaturedFeatures) {
			assertNotNull(feature);
			assertTrue(feature.getFeaturedImageLink(), feature.getFeaturedImageLink().startsWith("http://www.strips.example/images/strip/"));
		}
	}

	@Test
	public void failedProbeShowsErrorDialogWhoseCloseFinishesSplash() throws Exception {
		// With the server down the splash's check fails, and it shows a dialog instead of starting
		// Home.
		ApiServer.stop();
		try {
			GocomicsSplashActivity splash = Robolectric.buildActivity(GocomicsSplashActivity.class).setup().get();
			AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(splash.getString(R.string.error_no_internet_title), shadowOf(dialog).getTitle().toString());
			// The click posts work to the main looper; idling it runs that work before checking
			// that the splash finishes and started nothing.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(splash.isFinishing());
			assertEquals(null, shadowOf(splash).getNextStartedActivity());
		} finally {
			// Runs even when an assertion fails, so the other tests in this class still find the
			// server.
			AppTestSupport.startApi();
		}
	}

	@Test
	public void homeShowsFeaturedPagerPopularNewAndLoggedOutCallout() throws Exception {
		ActivityController<GocomicsHomeActivity> controller = launchToHome();
		GocomicsHomeActivity home = controller.get();
		GocomicsApplication app = (GocomicsApplication) home.getApplication();

		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// One page per featured comic chosen by the splash, so the count matches the five asserted
		// above.
		assertEquals(5, pager.getAdapter().getCount());
		TextView firstTitle = (TextView) pager.getChildAt(0).findViewById(R.id.featuredComicTitle);
		assertEquals(app.gocomicsHomeFeaturedFeatures.get(0).getTitle(), firstTitle.getText().toString());
		((View) firstTitle.getParent()).performClick();
		Intent strip = shadowOf(home).getNextStartedActivity();
		assertEquals(app.gocomicsHomeFeaturedFeatures.get(0).getFeatureId(), strip.getIntExtra("gocomicsFeatureId", 0));

		// Popular = featured-comic feed (6 comics), New = newest feed (3 comics).
		assertEquals(6, ((HorizontalListView) home.findViewById(R.id.popular_listview)).getAdapter().getCount());
		HorizontalListView newest = (HorizontalListView) home.findViewById(R.id.new_listview);
		assertEquals(3, newest.getAdapter().getCount());
		// The second row is used, not the first, so a handler that ignored the position would pass
		// the wrong feature id.
		newest.getChildAt(1).performClick();
		strip = shadowOf(home).getNextStartedActivity();
		assertEquals(GocomicsFeatureItemActivity.class.getName(), strip.getComponent().getClassName());
		assertEquals("newest", strip.getStringExtra("listType"));
		assertEquals(((GocomicsFeature) newest.getAdapter().getItem(1)).getFeatureId(), strip.getIntExtra("gocomicsFeatureId", 0));

		// Logged out, the sign-in callout shows and the My Comics row stays hidden.
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeCalloutWrapper).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.homeMyComicsWrapper).getVisibility());
		home.findViewById(R.id.btnSignIn).performClick();
		assertEquals(GocomicsLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnJoinFree).performClick();
		assertEquals(GocomicsRegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// leaving Home ends the pager's auto-advance
		Timer timer = home.myTimer;
		controller.pause().stop().destroy();
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
			// fail means destroying Home left the timer running.
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the auto-advance timer outlives Home");
		} catch (IllegalStateException cancelled) {
		}
	}
}
