/* Stand-in for the Google Mobile Ads SDK: a banner view that logs each request and reports its load and revenue. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	private OnPaidEventListener paidListener;
	private boolean destroyed = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setOnPaidEventListener(OnPaidEventListener paidListener) {
		this.paidListener = paidListener;
	}

	public void loadAd(AdRequest request) {
		// Each request is logged under "Ads" with its unit id and extras, a line the Google Mobile
		// Ads SDK does not write.
		Log.i("Ads", "AdView " + adUnitId + " loadAd " + request);
		FullScreenAd.post(() -> {
			if (destroyed) return;
			if (FullScreenAd.noFill) {
				adListener.onAdFailedToLoad(new LoadAdError("No fill"));
			} else {
				adListener.onAdLoaded();
				FullScreenAd.payImpression(paidListener);
			}
		});
	}

	/** This banner does not refresh by itself, so there is nothing to pause or resume. */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
