/*
 * Check box that reuses the text view's styleable: each constructor that receives XML attributes
 * hands them to GocomicsUiUtil.setCustomFont after the CheckBox superclass is set up.
 */
package com.dalvovia.android.gocomics.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.utils.GocomicsUiUtil;

public class GocomicsCheckBox extends CheckBox {

	/**
	 * No AttributeSet exists on this path, so no custom font is looked up here.
	 */
	public GocomicsCheckBox(Context context) {
		super(context);
	}

	public GocomicsCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		GocomicsUiUtil.setCustomFont(this, context, attrs, R.styleable.com_dalvovia_android_gocomics_customview_GocomicsTextView, 0);
	}

	/**
	 * defStyle goes only to the superclass; the font helper still receives 0 as its last argument.
	 */
	public GocomicsCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		GocomicsUiUtil.setCustomFont(this, context, attrs, R.styleable.com_dalvovia_android_gocomics_customview_GocomicsTextView, 0);
	}

}
