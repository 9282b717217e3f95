/*
 * Contract for preference rows: integer style codes spaced by ten, plus getContext and setSummary,
 * which GocomicsPreference gets from the inherited Preference methods, and setStyle.
 */
package com.dalvovia.android.gocomics.customview;

import android.content.Context;

public interface GocomicsPreferenceStyle {
	public static final int STYLE_DISABLED = 0;
	public static final int STYLE_NORMAL = 10;
	public static final int STYLE_ALARMED = 20;
	public static final int STYLE_WARNING = 30;
	public static final int STYLE_SUMMARY_ALARM = 40;
	public static final int STYLE_SUMMARY_WARNING = 50;
	Context getContext();
	public void setStyle(int style);
	void setSummary(CharSequence summary);

}
