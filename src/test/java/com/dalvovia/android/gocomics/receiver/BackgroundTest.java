/*
 * Checks the manifest-declared receivers and the URL handler against Robolectric's shadows.
 * broadcast sends an intent and then runs the main looper, so each receiver has acted before the
 * assertions read the scheduled alarms and started or stopped services. The boot test goes further
 * and runs the updater service the alarm would start, waiting for the notification it posts. The
 * link test checks that a web link resolves to GocomicsAppsUrlHandlerActivity and that this
 * activity goes on to the home screen.
 */
package com.dalvovia.android.gocomics.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.dalvovia.android.gocomics.AppTestSupport;
import com.dalvovia.android.gocomics.GocomicsTestRunner;
import com.dalvovia.android.gocomics.service.UpdaterIntentService;
import com.dalvovia.android.gocomics.ui.GocomicsAppsUrlHandlerActivity;
import com.dalvovia.android.gocomics.ui.GocomicsHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(GocomicsTestRunner.class)
public class BackgroundTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Fields are made fresh for each test, but the alarm shadow reads the application's alarm
	 * service.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/** Sends the broadcast to the receivers the manifest declares. */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcast delivery is queued on the main looper; without idle() no receiver would have
		// run yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootSetsDailyAlarmWhoseUpdaterPostsNotification() throws Exception {
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// 86400000 ms is 24 × 60 × 60 × 1000, one day.
		assertEquals(86400000L, alarm.interval);
		// The PendingIntent's saved intent shows which component the alarm starts.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(UpdaterIntentService.class.getName(), fired.getComponent().getClassName());

		// startCommand(0, 1) passes no flags and start id 1, as the system would for a first
		// start.
		Robolectric.buildService(UpdaterIntentService.class, fired).create().startCommand(0, 1);
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification is polled for, since it may be posted after startCommand returns.
		AppTestSupport.waitUntil(() -> notifications.size() == 1);
	}

	@Test
	public void connectivityStartsUpdaterAndAlarmAndItsLossStopsBoth() {
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Without EXTRA_NO_CONNECTIVITY the receiver treats the broadcast as a connection; it
		// starts the updater and schedules the daily alarm.
		assertEquals(UpdaterIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(86400000L, alarms.getNextScheduledAlarm().interval);

		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// With EXTRA_NO_CONNECTIVITY true the same receiver stops the service and cancels the
		// alarm, leaving none scheduled.
		assertEquals(UpdaterIntentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void siteLinkOpensHome() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.strips-portal.example/comics/today"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
		assertEquals(GocomicsAppsUrlHandlerActivity.class.getName(), handler.activityInfo.name);

		GocomicsAppsUrlHandlerActivity activity = Robolectric.buildActivity(GocomicsAppsUrlHandlerActivity.class,
				view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name)).setup().get();
		assertEquals(GocomicsHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
