// Stand-in for Google Mobile Ads' AdView (not the real library), kept in this project's stubs
// folder. It never reaches a network: a blank view whose content description becomes "ad" once an
// ad was requested; the last request is kept.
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

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd(AdRequest request) {
		lastRequest = request;
		setContentDescription("ad");
	}

	public void destroy() {
	}
}
