// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

public final class AdRequest {

	/** What InterstitialAd reports when there is no network. */
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static final class Builder {

		/** The agent only tags the request. */
		public Builder setRequestAgent(String requestAgent) {
			// Ignored here; the SDK's builder records it.
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
