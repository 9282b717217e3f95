/*
 * Robolectric tests of the strip viewer. They cover showing a feature's latest strip or one dated
 * strip, sideways swipes between days with toasts at the archive's ends, up and down swipes
 * through the list the viewer came from, the date picker, sharing, the self-hiding action menu,
 * pinch and double-tap zoom, rotation, and error toasts. Viewers are opened with intents shaped
 * like those of the popular list (byFeature) or the favorites list (byItem). Gestures are built as
 * MotionEvents and dispatched to the activity, and the shared clock keeps them apart in time.
 * Dates are counted in days before LocalDate.now(), and the shown date is polled rather than read
 * at once.
 */
package com.dalvovia.android.gocomics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvovia.android.gocomics.AppTestSupport;
import com.dalvovia.android.gocomics.GocomicsTestRunner;
import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.fragment.GocomicsFeatureListFragment;
import com.dalvovia.android.gocomics.library.imagezoom.ImageViewTouch;
import com.dalvovia.android.gocomics.manager.GocomicsManager;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistandin.ApiServer;

@RunWith(GocomicsTestRunner.class)
public class StripViewerTest {

	// event times of successive gestures lie 1 s apart, so two taps never pair into a double tap
	private static long clock = 0;

	@BeforeClass
	public static void startApi() {
		AppTestSupport.startApi();
	}

	@Test
	public void showsLatestStripOfAFeatureAndOneStripById() throws Exception {
		GocomicsFeatureItemActivity a = open(byFeature(101));
		waitForDate(a, 0);
		assertEquals("Acorn Alley", text(a, R.id.webComicName));
		assertEquals("by Mira Tolland", text(a, R.id.webComicCreator));
		// ApiServer draws every strip 600 px wide, against 64 for icons and 100 for avatars. A
		// width of 600 therefore shows that the strip image itself was loaded.
		assertEquals(600, ((BitmapDrawable) image(a).getDrawable()).getBitmap().getWidth());

		// The item id is "102" followed by the day five days ago as yyyyMMdd.
		a = open(byItem(102, 5));
		waitForDate(a, 5);
		assertEquals("Barnaby Bolt", text(a, R.id.webComicName));
		assertEquals(600, ((BitmapDrawable) image(a).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void sidewaysSwipesWalkTheArchiveAndStopAtItsEnds() throws Exception {
		GocomicsFeatureItemActivity a = open(byFeature(101));
		waitForDate(a, 0);
		// A leftward swipe asks for the next day. From today's strip it is refused with a toast,
		// while a rightward swipe goes one day back.
		swipe(a, 260, 260, 60, 260);
		assertEquals("Cannot select future dates", ShadowToast.getTextOfLatestToast());
		swipe(a, 60, 260, 260, 260);
		waitForDate(a, 1);
		swipe(a, 260, 260, 60, 260);
		waitForDate(a, 0);

		// Under ApiServer.inArchive, DAYS - 1 days ago is the oldest day kept, so a rightward
		// swipe from that day runs past the archive.
		a = open(byItem(101, ApiServer.DAYS - 1));
		waitForDate(a, ApiServer.DAYS - 1);
		swipe(a, 60, 260, 260, 260);
		assertEquals("Archive does not go back this far", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upAndDownSwipesStepThroughTheListTheViewerCameFrom() throws Exception {
		// the splash seeds the feeds the list screen reads; its A-Z tab orders the ids
		final GocomicsSplashActivity splash = Robolectric.buildActivity(GocomicsSplashActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent in place. A non-null value means the splash
		// has finished and moved on, so the feeds are ready.
		AppTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		GocomicsFeatureListActivity list = Robolectric.buildActivity(GocomicsFeatureListActivity.class,
				new Intent().putExtra("comicType", "comic")).setup().get();
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		// instantiateItem returns the tab's fragment. The row view is made fresh from the adapter,
		// so position 0 is the list's first entry whatever is on screen.
		ListView rows = ((GocomicsFeatureListFragment) pager.getAdapter().instantiateItem(pager, 1)).getListView();
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// The viewer is started with the list's own intent, which is how it knows the neighbouring
		// features for vertical swipes.
		GocomicsFeatureItemActivity a = open(shadowOf(list).getNextStartedActivity());
		waitForTitle(a, "Acorn Alley");
		// An upward swipe moves to the next feature and a downward one to the previous. A downward
		// swipe from the first feature wraps to the last, Tugboat Tuesday.
		swipe(a, 160, 320, 160, 200);
		waitForTitle(a, "Barnaby Bolt");
		swipe(a, 160, 200, 160, 320);
		waitForTitle(a, "Acorn Alley");
		swipe(a, 160, 200, 160, 320);
		waitForTitle(a, "Tugboat Tuesday");
	}

	@Test
	public void tapOnTitleOpensDatePickerThatLoadsTheChosenDay() throws Exception {
		GocomicsFeatureItemActivity a = open(byFeature(103));
		waitForDate(a, 0);
		pickDate(a, 3);
		waitForDate(a, 3);
		// DAYS + 40 days ago lies outside the archive. The request fails with a toast, and the
		// shown date must stay at the last good day, 3.
		pickDate(a, ApiServer.DAYS + 40);
		waitForToast("Comic not available for selected date");
		assertEquals(date(3), text(a, R.id.title_date));
	}

	@Test
	public void datePickerOnAStripOpenedFromFavoritesLoadsThatComicsDay() throws Exception {
		// Opened by item id, as from favorites: the picked day must still load for feature 102 and
		// show a full strip.
		GocomicsFeatureItemActivity a = open(byItem(102, 0));
		waitForDate(a, 0);
		pickDate(a, 2);
		waitForDate(a, 2);
		assertEquals("Barnaby Bolt", text(a, R.id.webComicName));
		assertEquals(600, ((BitmapDrawable) image(a).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void shareOpensChooserWithSubjectAndLink() throws Exception {
		GocomicsFeatureItemActivity a = open(byFeature(101));
		waitForDate(a, 0);
		a.findViewById(R.id.action_share_wrapper).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT, and the subject and link are
		// read from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Someone has sent you a Acorn Alley comic", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The link ends with today's date written as yyyy/MM/dd, the same form the server uses in
		// strip paths.
		assertEquals("Read the comic here\nhttp://www.strips.example/acornalley/" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tapTogglesActionMenuWhichHidesAfterFiveSeconds() throws Exception {
		GocomicsFeatureItemActivity a = open(byFeature(101));
		waitForDate(a, 0);
		View menu = a.findViewById(R.id.feature_item_actions);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Two taps at the same point, 1 s apart, are two single taps, not a double tap, so each
		// one toggles the menu.
		swipe(a, 160, 260, 160, 260);
		assertEquals(View.GONE, menu.getVisibility());
		swipe(a, 160, 260, 160, 260);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The menu is still shown after 4.9 s and gone by 5.1 s, which pins the auto-hide delay
		// between those two times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(View.VISIBLE, menu.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void pinchZoomsDoubleTapUnzoomsAndNoSwipeCountsWhileZoomed() throws Exception {
		GocomicsFeatureItemActivity a = open(byFeature(101));
		waitForDate(a, 0);
		ImageViewTouch image = image(a);
		pinch(a, 160, 260);
		// The fingers end 500 px apart after starting 200 px apart, a 2.5 spread; the test only
		// asks for more than 1.5.
		assertTrue(image.getScale() > 1.5f);
		assertTrue(GocomicsManager.getIsZoomed());
		swipe(a, 60, 260, 260, 260);
		// While zoomed, the swipe must not start a page change. This is checked as the image alpha
		// staying at 255 (fully opaque).
		assertEquals(255, image.getImageAlpha());

		// The second tap goes down 150 ms after the first, and 100 ms after the first one lifts at
		// t + 50. That is inside Android's default 300 ms double-tap window, so the two taps form
		// a double tap.
		long t = clock += 1000;
		gesture(a, t, 160, 260, 160, 260);
		gesture(a, t + 150, 160, 260, 160, 260);
		// Advancing the main looper by 500 ms lets posted work run, so the unzoom can finish
		// before the scale is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1f, image.getScale(), 0.01f);
		assertTrue(!GocomicsManager.getIsZoomed());
		// Once unzoomed, a rightward swipe pages again and loads yesterday's strip.
		swipe(a, 60, 260, 260, 260);
		waitForDate(a, 1);
	}

	@Test
	public void rotationReinflatesAndKeepsTheStrip() throws Exception {
		// The controller is kept so that a configuration change can be sent to this same activity
		// later.
		ActivityController<GocomicsFeatureItemActivity> c = Robolectric.buildActivity(GocomicsFeatureItemActivity.class, byFeature(101)).setup();
		GocomicsFeatureItemActivity a = c.get();
		waitForDate(a, 0);
		View title = a.findViewById(R.id.webComicName);
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		// The same activity object stays, yet the title view is a new instance. So the activity
		// handles the change itself by inflating its layout again, and it must refill the strip's
		// texts and image.
		assertSame(a, c.get());
		assertNotSame(title, a.findViewById(R.id.webComicName));
		assertEquals("Acorn Alley", text(a, R.id.webComicName));
		assertEquals("by Mira Tolland", text(a, R.id.webComicCreator));
		assertEquals(date(0), text(a, R.id.title_date));
		assertEquals(600, ((BitmapDrawable) image(a).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void unknownFeatureAndMissingImageAreReported() throws Exception {
		// Feature 99999 is in no feed, so loading it fails. Share then has no strip to send and
		// starts nothing.
		GocomicsFeatureItemActivity none = open(byFeature(99999));
		waitForToast("Comic not available for selected date");
		none.findViewById(R.id.action_share_wrapper).performClick();
		assertEquals(null, shadowOf(none).getNextStartedActivity());

		// the stand-in's oldest strip has no image
		GocomicsFeatureItemActivity a = open(byItem(104, ApiServer.DAYS - 1));
		waitForToast("Failed to load the image");
		// The date still shows the requested day even though its image failed to load.
		assertEquals(date(ApiServer.DAYS - 1), text(a, R.id.title_date));
	}

	// as the home screen's popular list starts it
	private static Intent byFeature(int featureId) {
		return new Intent(RuntimeEnvironment.getApplication(), GocomicsFeatureItemActivity.class).putExtra("gocomicsFeatureId", featureId)
				.putExtra("comicType", "comic").putExtra("listType", "featured").putExtra("filterType", "featured");
	}

	// as the favorites list starts it
	private static Intent byItem(int featureId, int daysAgo) {
		// The item id is the feature id followed by eight digits, the day as yyyyMMdd, with no
		// separator.
		return new Intent(RuntimeEnvironment.getApplication(), GocomicsFeatureItemActivity.class).putExtra("listType", "favorite")
				.putExtra("gocomicsFeatureItemId", featureId + LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	private static GocomicsFeatureItemActivity open(Intent i) {
		return Robolectric.buildActivity(GocomicsFeatureItemActivity.class, i).setup().get();
	}

	private static ImageViewTouch image(Activity a) {
		return (ImageViewTouch) a.findViewById(R.id.image);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String date(int daysAgo) {
		// Locale.US keeps the month name in English whatever the JVM's default locale is, so it
		// matches the viewer's title date.
		return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US));
	}

	private static void waitForDate(Activity a, int daysAgo) throws Exception {
		// date() is evaluated on every poll, so the expected text is recomputed each time it is
		// compared.
		AppTestSupport.waitUntil(() -> date(daysAgo).equals(text(a, R.id.title_date)));
	}

	private static void waitForTitle(Activity a, String title) throws Exception {
		AppTestSupport.waitUntil(() -> title.equals(text(a, R.id.webComicName)));
	}

	private static void waitForToast(String message) throws Exception {
		AppTestSupport.waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	// a tap on the title strip, then the date set in the picker and "Select"
	private static void pickDate(Activity a, int daysAgo) {
		// Taps the centre of the date strip, converted to window coordinates, then idles the
		// looper so that the picker dialog is shown before it is read.
		View strip = a.findViewById(R.id.title_date_wrapper_small);
		int[] at = new int[2];
		strip.getLocationInWindow(at);
		swipe(a, at[0] + strip.getWidth() / 2, at[1] + strip.getHeight() / 2, at[0] + strip.getWidth() / 2, at[1] + strip.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate d = LocalDate.now().minusDays(daysAgo);
		// DatePickerDialog counts months from 0, hence getMonthValue() - 1.
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	// one finger from (x0, y0) to (x1, y1) in 40 ms; the same point twice is a tap
	private static void swipe(Activity a, float x0, float y0, float x1, float y1) {
		// Raising the clock first gives every gesture a fresh down time, 1 s after the one before.
		gesture(a, clock += 1000, x0, y0, x1, y1);
	}

	private static void gesture(Activity a, long t, float x0, float y0, float x1, float y1) {
		// Sends DOWN at t and four MOVEs at t+10 to t+40, each a quarter further along, then UP at
		// t+50 at the end point. For example, x from 260 to 60 moves through 210, 160, 110 and 60.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 4; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	// two fingers on a line through (x, y) spreading from 200 px to 500 px apart
	private static void pinch(Activity a, float x, float y) {
		// Finger 0 goes down 100 px left of the centre. The loop runs d = 100, 150, 200, 250: at d
		// = 100 finger 1 goes down at t+20, and the later steps move both fingers outward at t+30
		// to t+50.
		long t = clock += 1000;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 100, y, 0));
		for (int d = 100; d <= 250; d += 50) {
			// The pointer index shifted into the action marks pointer 1 as the one going down.
			int action = d == 100 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			a.dispatchTouchEvent(twoFingers(t, t + d / 5, action, x, y, d));
		}
		// Pointer 1 lifts at t+60 with the fingers 500 px apart. Then finger 0 lifts alone, at the
		// spot where it ended.
		a.dispatchTouchEvent(twoFingers(t, t + 60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 250));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x - 250, y, 0));
	}

	private static MotionEvent twoFingers(long down, long t, int action, float x, float y, float d) {
		// Builds two finger pointers, ids 0 and 1, mirrored at x - d and x + d on the same y. The
		// remaining obtain arguments are zero meta and button state, a precision of 1, and a zero
		// device, edge flags, source and flags.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x - d : x + d;
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
