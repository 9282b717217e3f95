/*
 * Helpers shared by the tests: one starts ApiServer, the other waits for asynchronous app work.
 * waitUntil drives Robolectric's paused main looper by hand, so callbacks posted from worker
 * threads run while the test thread polls.
 */
package com.dalvovia.android.gocomics;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import apistandin.ApiServer;

/**
 * Shared test setup: the API stand-in, and waiting for work that the app does on other threads
 * (AsyncTask, Thread) while the main looper runs what they post back.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static void startApi() {
		// Starts ApiServer with the directory src/main/res/raw; every test class calls this before
		// it touches the network.
		ApiServer.start("src/main/res/raw");
	}

	/** Runs the main looper until condition holds; fails after 30 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked before any idling, so one that already holds returns at once;
		// an exception it throws ends the wait.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// idle() runs what background threads posted to the main looper; the sleep then gives
			// those threads time to go on.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
