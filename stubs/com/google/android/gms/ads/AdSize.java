// Stand-in for Google Mobile Ads' AdSize (not the real library), kept in this project's stubs folder.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
