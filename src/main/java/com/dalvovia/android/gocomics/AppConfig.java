/*
 * Holds app-wide constants: a debug flag and the featured comic count.
 */
package com.dalvovia.android.gocomics;

public final class AppConfig {

	public AppConfig() {
	}
	
	public static final boolean DEBUG = true;
	public static final int NUM_FEATURED_COMICS = 5;
	
}
