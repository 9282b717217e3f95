/*
 * Walks the app's start-up as a user would see it and prints the final screen. It resolves the
 * launcher activity through the package manager, builds it, waits for it to start another
 * activity, and repeats with each started intent until one starts nothing. It then prints that
 * screen's class and title, the featured features that GocomicsApplication holds, and the visible
 * text of the view tree.
 */
package com.dalvovia.android.gocomics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way the launcher does, under Robolectric with the API stand-in, follows it
 * to the screen it opens and prints what that screen shows. Not a test: run it with
 * mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(GocomicsTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		AppTestSupport.startApi();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		Intent intent = new Intent(main).setClassName(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
		Activity activity = null;
		// Follow each screen to the next one it starts, until one stays.
		while (intent != null) {
			// setup() takes the activity through create, start and resume, so work it begins in
			// those callbacks is already running when the wait starts.
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			final Activity current = activity;
			try {
				// A screen that stays costs the full 30-second timeout of waitUntil before the
				// loop accepts it as the last one.
				AppTestSupport.waitUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
			} catch (AssertionError stayed) {
				// no further screen
			}
			// getNextStartedActivity removes the intent it returns; null means the current screen
			// started nothing, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		for (GocomicsFeature feature : ((GocomicsApplication) activity.getApplication()).gocomicsHomeFeaturedFeatures) {
			System.out.println("Featured: " + feature.getTitle() + " <" + feature.getFeaturedImageLink() + ">");
		}
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Indentation grows by two spaces only below views that have an id, so unnamed
				// layout wrappers do not deepen the output.
				print(((ViewGroup) view).getChildAt(i), indent + (view.getId() != View.NO_ID ? "  " : ""));
			}
		}
	}
}
