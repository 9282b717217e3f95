/*
 * Preference category header that, on every bind, loads the Lato bold font from app assets through
 * the context saved at construction and sets it on the header's title view.
 */
package com.dalvovia.android.gocomics.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class GocomicsPreferenceCategory extends PreferenceCategory {
	Context myContext;
	public GocomicsPreferenceCategory(Context context) {
		super(context);
		myContext = context;
	}

	public GocomicsPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
	}

	public GocomicsPreferenceCategory(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		myContext = context;
	}
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// A new Typeface is created from the asset file on each bind; the layout must contain a
		// TextView with android.R.id.title, since the cast is used directly.
		Typeface title = Typeface.createFromAsset(myContext.getAssets(), "fonts/Lato-Bold.ttf");
	    TextView titleView = (TextView)view.findViewById(android.R.id.title);
	    titleView.setTypeface( title);
	    
	}
}
