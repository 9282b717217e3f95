// Stand-in for the SlidingMenu library (not the real one), kept in this project's stubs folder.
// Only the members the app calls. The menu is a panel laid over the window's content from the
// left, shown and hidden at once; there are no swipe gestures or animations.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_WINDOW = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;

	/** context should be the activity, so that android:onClick in the menu layout reaches it. */
	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(GONE);
		// Touches on the open menu do not fall through to the content below it.
		behind.setClickable(true);
		// The menu comes first among the children, so a view id that the menu and the content
		// share finds the menu's view, but it is drawn and touched above the content.
		behind.setTranslationZ(1);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Moves the window's root view (action bar and content) under this view, and this view into the window. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the decor's child always moves, as for SLIDING_WINDOW in the
		// library, even when another style is passed.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View root = decor.getChildAt(0);
		decor.removeView(root);
		addView(root);
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the panel; its views can be found at once. */
	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	/** The content stays visible in this strip on the right while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		((LayoutParams) behind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
		behind.requestLayout();
	}

	// No gestures, shadow or fade here: these settings change nothing.
	public void setTouchModeAbove(int mode) {
	}

	public void setMode(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	public void addIgnoredView(View v) {
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent(true);
		} else {
			behind.setVisibility(VISIBLE);
			// Both listeners run at once here; the library calls onOpened only after the opening
			// slide ends.
			if (openListener != null)
				openListener.onOpen();
			if (openedListener != null)
				openedListener.onOpened();
		}
	}

	/**
	 * animate is ignored: the panel hides at once, where the library slides it away when animate
	 * is true.
	 */
	public void showContent(boolean animate) {
		if (!isMenuShowing())
			return;
		behind.setVisibility(GONE);
		if (closeListener != null)
			closeListener.onClose();
		if (closedListener != null)
			closedListener.onClosed();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}
}
