/*
 * Text view that calls GocomicsUiUtil.setCustomFont with its own styleable whenever it is inflated
 * with an attribute set; the Button, CheckBox and EditText variants pass this same styleable.
 */
package com.dalvovia.android.gocomics.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalvovia.android.gocomics.R;
import com.dalvovia.android.gocomics.utils.GocomicsUiUtil;

public class GocomicsTextView extends TextView {

	/**
	 * Created without attributes, so no font lookup happens.
	 */
	public GocomicsTextView(Context context) {
		super(context);
	}

	public GocomicsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		GocomicsUiUtil.setCustomFont(this, context, attrs, R.styleable.com_dalvovia_android_gocomics_customview_GocomicsTextView, 0);
	}

	public GocomicsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		GocomicsUiUtil.setCustomFont(this, context, attrs, R.styleable.com_dalvovia_android_gocomics_customview_GocomicsTextView, 0);
	}
}
