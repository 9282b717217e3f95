/*
 * Opens an HTTP connection to a URL on whichever thread calls run(), then posts the outcome to a
 * Callback through a Handler, so the callback runs on the thread that built the tester. A
 * malformed URL and an I/O error both end in onConnectionFailure with reason 3, which getReason
 * also returns afterward.
 */
package com.dalvovia.android.gocomics.utils;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GocomicsConnectionTester implements Runnable {
	private Handler handler;
	private Callback callback;
	private String strUrl;
	private int reason;

	public GocomicsConnectionTester(String strUrl, Callback callback) {
		this.strUrl = strUrl;
		this.callback = callback;
		// The no-argument Handler binds to the constructing thread's Looper, so a thread without a
		// Looper cannot build a tester.
		handler = new Handler();
	}

	@Override
	public void run() {
		try {
			URL url = new URL(strUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Only the connection is opened and no response code is read, so any HTTP status
			// counts as success.
			con.connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onConnectionSuccessful();
				}
			});
		} catch (MalformedURLException e) {
			e.printStackTrace();
			reason = 3;
			handler.post(new Runnable() {

				@Override
				public void run() {
					callback.onConnectionFailure(reason);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			reason = 3;
			handler.post(new Runnable() {

				@Override
				public void run() {
					callback.onConnectionFailure(reason);
				}
			});
		}
	}
	
	/**
	 * Stays 0 until a failure sets it, and nothing resets it.
	 */
	public int getReason() {
		return this.reason;
	}

	public static abstract class Callback {
		public abstract void onConnectionSuccessful();

		public abstract void onConnectionFailure(int reason);
	}
}
