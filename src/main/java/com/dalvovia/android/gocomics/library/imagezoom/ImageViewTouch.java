/*
 * Draws through an image matrix made of two parts: baseMatrix fits the bitmap inside the view, and
 * suppMatrix holds the user's zoom and pan on top of that fit, so a scale of 1 means fitted.
 * Pinches feed zoomTo directly, double taps run zoomAnimated through a Handler, and drags
 * translate suppMatrix while zoomed. Every change ends in center(), which clamps the position,
 * sets the combined matrix and updates GocomicsManager.setIsZoomed. fitBase runs again whenever
 * the bitmap or the view size changes.
 */
package com.dalvovia.android.gocomics.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.dalvovia.android.gocomics.library.imagezoom.easing.Cubic;
import com.dalvovia.android.gocomics.library.imagezoom.easing.Easing;
import com.dalvovia.android.gocomics.manager.GocomicsManager;

/**
 * ImageView that fits its bitmap to the view, zooms by pinch or double tap (1x <-> 2x, animated)
 * and pans by drag while zoomed. Every scale change is published through
 * GocomicsManager.setIsZoomed so swipe navigation pauses while zoomed.
 */
public class ImageViewTouch extends ImageView {

	/**
	 * Largest zoom relative to the fitted size; zoomTo clamps every request to 1 through this
	 * value.
	 */
	static final float MAX_SCALE = 4f;
	static final float DOUBLE_TAP_SCALE = 2f;
	/**
	 * Animation length in milliseconds, compared with differences of SystemClock.uptimeMillis.
	 */
	static final float DURATION = 300f;

	// fit-to-view matrix, and the user's zoom/pan on top of it
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix for the product of baseMatrix and then suppMatrix.
	 */
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private final Handler handler = new Handler();
	private final Easing easing = new Cubic();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales relative to the current zoom: at 2x, a factor of 3 asks for 6x, which
				// zoomTo clamps to 4x.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1f && !scaleDetector.isInProgress()) {
					// distanceX is the previous position minus the current one, so negating it
					// moves the image with the finger.
					suppMatrix.postTranslate(-distanceX, -distanceY);
					center();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Only a scale above 1.01 counts as zoomed, so small float drift near 1x still
				// leads to a zoom in to 2x.
				zoomAnimated(getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}
		});
	}

	/**
	 * Shows the bitmap fitted to the view, unzoomed.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Stops any running zoom animation so its frames do not apply to the new bitmap.
		handler.removeCallbacksAndMessages(null);
		super.setImageBitmap(bm);
		suppMatrix.reset();
		fitBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a size change needs a refit, because the fit depends on getWidth and getHeight.
		if (changed) {
			fitBase();
		}
	}

	/**
	 * Pinch and drag are handled here. The finger-up is left unconsumed so the activity's
	 * onTouchEvent still sees taps on the image (it toggles the action menu).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return event.getActionMasked() != MotionEvent.ACTION_UP;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// suppMatrix only ever scales uniformly and translates, so its x scale is the zoom level.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Zooms to the given scale (kept within 1..MAX_SCALE) around a point of the view.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		// For example, a current scale of 2 and a target of 4 give a delta of 2; scaling around
		// the point keeps that point fixed on screen.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	private void zoomAnimated(final float target, final float centerX, final float centerY) {
		handler.removeCallbacksAndMessages(null);
		final float start = getScale();
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			public void run() {
				// t is clamped to DURATION, so the last frame lands on the end value. Frames
				// repeat every 15 ms, about 20 frames over 300 ms.
				float t = Math.min(DURATION, SystemClock.uptimeMillis() - startTime);
				zoomTo((float) easing.easeOut(t, start, target - start, DURATION), centerX, centerY);
				if (t < DURATION) {
					handler.postDelayed(this, 15);
				}
			}
		});
	}

	private void fitBase() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		// With no drawable or a zero size, baseMatrix stays the identity until a later layout or
		// bitmap.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		center();
	}

	/**
	 * Keeps the image centred when smaller than the view and its edges on screen when larger,
	 * then applies the matrices and publishes the zoom state.
	 */
	private void center() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			displayMatrix.set(baseMatrix);
			// This first pass maps the drawable bounds through the current matrices to measure
			// where the image sits.
			displayMatrix.postConcat(suppMatrix);
			displayMatrix.mapRect(rect);
			suppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		}
		// The product is recomputed because the translation above changed suppMatrix.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
		GocomicsManager.setIsZoomed(getScale() > 1.01f);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// The image is smaller than the view, so it is centred: width 600 at left 100 in a
			// view of 1000 gives (1000-600)/2-100 = 100, which moves the left edge to 200.
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			// The image is larger and leaves a gap on the left: a left edge at 50 shifts by -50 so
			// it meets 0.
			return -start;
		} else if (end < size) {
			// The image leaves a gap on the right: a right edge at 500 in a view of 1000 shifts by
			// 500.
			return size - end;
		}
		return 0;
	}
}
