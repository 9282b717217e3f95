/*
 * Three independent static helpers, none of which keeps state between calls.
 */
package com.dalvovia.android.gocomics.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small shared helpers: connectivity check, image download, stream reading.
 */
public class GocomicsUtils {

	/**
	 * True when the active network is connected.
	 */
	public static boolean checkInternetConnectivity(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Downloads and decodes an image; null on any failure.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(src).openConnection();
			con.setDoInput(true);
			con.connect();
			InputStream in = con.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, so a null result covers
				// that case too; finally closes the stream either way.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String inputStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 8 KB blocks. The bytes are decoded only once at the end, so a multi-byte
		// character split across two reads still decodes correctly.
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
