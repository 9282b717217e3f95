// Stand-in for Google Mobile Ads' AdRequest (not the real library), kept in this project's stubs
// folder. A request only carries the extras bundle it was built with.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

	private final Bundle networkExtras;

	private AdRequest(Bundle networkExtras) {
		this.networkExtras = networkExtras;
	}

	public static final class Builder {

		private Bundle networkExtras;

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			// adapterClass is ignored; the library keeps one extras bundle per adapter class.
			networkExtras = extras;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(networkExtras);
		}
	}
}
