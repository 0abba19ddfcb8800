/* Stand-in for the Google Mobile Ads SDK: the events of a full-screen ad's show. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdShowedFullScreenContent() {
	}

	public void onAdImpression() {
	}

	public void onAdClicked() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdDismissedFullScreenContent() {
	}
}
