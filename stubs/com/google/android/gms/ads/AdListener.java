/* Stand-in for the Google Mobile Ads SDK: the events of a banner. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError loadAdError) {
	}
}
