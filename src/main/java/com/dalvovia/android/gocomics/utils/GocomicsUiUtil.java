/*
 * Reads a font name from a view's styled attribute, loads it from assets once, caches the Typeface
 * by name and applies it to the view.
 */
package com.dalvovia.android.gocomics.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Applies the font named by a view's XML attribute (a file name under assets/fonts/, e.g.
 * "Lato-Regular.ttf").
 */
public class GocomicsUiUtil {

	private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static void setCustomFont(TextView view, Context ctx, AttributeSet attrs, int[] styleable, int index) {
		TypedArray a = ctx.obtainStyledAttributes(attrs, styleable);
		String font = a.getString(index);
		// The string was already copied out, so the array can be recycled before the name is used.
		a.recycle();
		if (font == null) {
			return;
		}
		// Views are inflated on the UI thread only, so the cache needs no locking.
		Typeface tf = typefaces.get(font);
		if (tf == null) {
			try {
				tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + font);
			} catch (RuntimeException e) {
				e.printStackTrace();
				// A failed load caches nothing, so the same name is tried again on the next view.
				return;
			}
			typefaces.put(font, tf);
		}
		view.setTypeface(tf);
	}
}
