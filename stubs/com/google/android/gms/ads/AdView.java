// Stand-in for Google Mobile Ads' AdView (not the real library), kept in this project's stubs
// folder. It never reaches a network: a blank view whose content description becomes "ad" once an
// ad was requested; the last request is kept. It measures to a banner's size (320 x 50 dp).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;
	private AdRequest lastRequest;

	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (320 * dp), widthMeasureSpec), resolveSize((int) (50 * dp), heightMeasureSpec));
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		// No check that size and unit id were set; the library throws IllegalStateException then.
		lastRequest = request;
		setContentDescription("ad");
	}

	public void destroy() {
	}
}
