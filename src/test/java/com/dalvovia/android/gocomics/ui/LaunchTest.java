package com.dalvovia.android.gocomics.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvovia.android.gocomics.AppTestSupport;
import com.dalvovia.android.gocomics.GocomicsApplication;
import com.dalvovia.android.gocomics.GocomicsTestRunner;
import com.dalvovia.android.gocomics.datamodel.GocomicsFeature;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(GocomicsTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void startApi() {
		AppTestSupport.startApi();
	}

	@Test
	public void splashSeedsFeedsPicksFeaturedComicsAndOpensHome() throws Exception {
		final GocomicsSplashActivity splash = Robolectric.buildActivity(GocomicsSplashActivity.class).setup().get();
		AppTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GocomicsHomeActivity.class.getName(), next.getComponent().getClassName());

		GocomicsApplication app = (GocomicsApplication) RuntimeEnvironment.getApplication();
		assertEquals(5, app.gocomicsHomeFeaturedFeatures.size());
		for (GocomicsFeature feature : app.gocomicsHomeFeaturedFeatures) {
			assertNotNull(feature);
			assertTrue(feature.getFeaturedImageLink(), feature.getFeaturedImageLink().startsWith("http://www.strips.example/images/strip/"));
		}
	}
}
