/*
 * Preference row whose onBindView restyles the bound view according to an int stored by setStyle,
 * using the GocomicsPreferenceStyle codes. For STYLE_NORMAL it loads a typeface from the app
 * assets, through the context kept at construction, and applies it to the platform title and
 * summary views.
 */
package com.dalvovia.android.gocomics.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class GocomicsPreference extends Preference implements GocomicsPreferenceStyle{
	/**
	 * Starts at 0, which is STYLE_DISABLED, so until setStyle runs onBindView matches no case and
	 * leaves the fonts as the platform set them.
	 */
	private int style;
	Context myContext = null;

	public GocomicsPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		myContext = context;
	}
	
	public GocomicsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
	}
	
	public GocomicsPreference(Context context) {
		super(context);
		myContext = context;
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		switch (style) {
		case STYLE_ALARMED:
			setStyleAlarmed(view);
			break;
		case STYLE_NORMAL:
			setStyleNormal(view);
			break;
		case STYLE_WARNING:
			setStyleWarning(view);
			
			break;
		default:
			break;
		}
		
	}
	private void setStyleNormal(View view) {
		Typeface title = Typeface.createFromAsset(myContext.getAssets(), "fonts/Lato-Regular.ttf");
	    Typeface summary = Typeface.createFromAsset(myContext.getAssets(), "fonts/Lato-Regular.ttf");
	    // The bound layout must hold TextViews with android.R.id.title and android.R.id.summary,
	    // because both casts are used directly.
	    TextView titleView = (TextView)view.findViewById(android.R.id.title);
	    titleView.setTypeface( title);
	    TextView summaryView = (TextView)view.findViewById(android.R.id.summary);
	    summaryView.setTypeface(summary);

	}

	private void setStyleWarning(View view) {
		
	}

	private void setStyleAlarmed(View view) {
		
	}
	@Override
	public void setStyle(int style) {
		// Any value other than STYLE_ALARMED, including STYLE_WARNING, is stored as STYLE_NORMAL;
		// the STYLE_NORMAL case falls through into the same default assignment.
		switch (style) {
		case GocomicsPreferenceStyle.STYLE_ALARMED:
			this.style = STYLE_ALARMED;
			break;
		case GocomicsPreferenceStyle.STYLE_NORMAL:
			this.style = STYLE_NORMAL;
			
		default:
			this.style = STYLE_NORMAL;
			break;
		}
		
	}
	
}
