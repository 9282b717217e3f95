/*
 * Button that, when inflated from XML, passes its attribute set and the GocomicsTextView styleable
 * to GocomicsUiUtil.setCustomFont once the Button superclass constructor has finished.
 */
package com.dalvovia.android.gocomics.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.utils.GocomicsUiUtil;

public class GocomicsButton extends Button {

	/**
	 * Built in code without an AttributeSet, so the font helper is not called and the platform
	 * typeface stays.
	 */
	public GocomicsButton(Context context) {
		super(context);
	}

	public GocomicsButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		GocomicsUiUtil.setCustomFont(this, context, attrs, R.styleable.com_dalvovia_android_gocomics_customview_GocomicsTextView, 0);
	}

	public GocomicsButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		GocomicsUiUtil.setCustomFont(this, context, attrs, R.styleable.com_dalvovia_android_gocomics_customview_GocomicsTextView, 0);
	}

}
