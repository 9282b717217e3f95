/*
 * Easing contract: each method maps time in 0..duration to a value offset from start.
 */
package com.dalvovia.android.gocomics.library.imagezoom.easing;

public interface Easing {
	double easeOut (double time, double start, double end, double duration);
	double easeIn (double time, double start, double end, double duration);
	double easeInOut (double time, double start, double end, double duration);
}
