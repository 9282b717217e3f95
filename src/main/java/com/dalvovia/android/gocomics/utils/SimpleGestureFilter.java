/*
 * Turns an activity's raw touch stream into four swipe codes. The activity passes each event to
 * onTouchEvent, which tracks whether a second finger went down and hands the event to a
 * GestureDetector; that detector calls back onFling and onSingleTapUp on this same object. onFling
 * takes the dominant axis of the movement and reports a swipe only if both distance and velocity
 * pass thresholds scaled by screen density. It also reads the zoom state and writes the touch flag
 * held in GocomicsManager's static state.
 */
package com.dalvovia.android.gocomics.utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dalvovia.android.gocomics.manager.GocomicsManager;

/**
 * Watches every touch event of an activity (fed from dispatchTouchEvent) and reports one-finger
 * flings as swipe codes. A tap sets GocomicsManager's touch flag for the activity's onTouchEvent.
 * No swipe is reported while the image is zoomed.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	// finger moves up / down / right-to-left / left-to-right
	public static final int SWIPE_UP = 1;
	public static final int SWIPE_DOWN = 2;
	public static final int SWIPE_LEFT = 3;
	public static final int SWIPE_RIGHT = 4;

	private final GestureDetector detector;
	private final SimpleGestureListener listener;
	/**
	 * Pixel thresholds of 60 and 100 density-independent units; at density 2 a fling must travel
	 * 120 px at 200 px/s or more.
	 */
	private final float minDistance;
	private final float minVelocity;
	/**
	 * Set by a second pointer and cleared only on the next ACTION_DOWN, so a pinch that ends as a
	 * one-finger fling still yields no swipe.
	 */
	private boolean multiTouch = false;

	public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(context, this);
		float density = context.getResources().getDisplayMetrics().density;
		minDistance = 60 * density;
		minVelocity = 100 * density;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			multiTouch = false;
			// a tap that a clickable view took never reached the activity to clear the flag
			GocomicsManager.setIsTouchEvent(false);
		} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
			// a pinch is never a swipe
			multiTouch = true;
		}
		// Every event, including the ones that only updated the flags above, still goes to the
		// detector, which needs the whole sequence to recognise flings and taps.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null when the detector did not see the start of the gesture, so there is no
		// start point to measure from.
		if (e1 == null || multiTouch || GocomicsManager.getIsZoomed()) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// When the two distances are equal the vertical branch is taken. Example at density 2: dx
		// = -150, dy = 40 is horizontal; 150 is not below 120, so with |velocityX| of at least 200
		// it reports SWIPE_LEFT.
		if (Math.abs(dx) > Math.abs(dy)) {
			// The comparisons use <, so a move exactly at a threshold still counts.
			if (Math.abs(dx) < minDistance || Math.abs(velocityX) < minVelocity) {
				return false;
			}
			listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		} else {
			if (Math.abs(dy) < minDistance || Math.abs(velocityY) < minVelocity) {
				return false;
			}
			listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Set on the finger-up, before the activity's onTouchEvent gets that same event.
		GocomicsManager.setIsTouchEvent(true);
		// Returning false leaves the tap unreported as consumed.
		return false;
	}

	/**
	 * Implemented by the receiver of the SWIPE_* codes; onSwipe runs inside onFling, on the thread
	 * that delivers the touch events.
	 */
	public static interface SimpleGestureListener {
		void onSwipe(int direction);
	}
}
