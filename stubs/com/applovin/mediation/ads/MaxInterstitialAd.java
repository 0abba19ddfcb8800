/* Stand-in for the AppLovin MAX SDK: a full-screen ad that loads and shows later on the main looper. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private final MaxAdFormat format;
	private MaxAdRevenueListener revenueListener;
	MaxAdListener listener;
	private boolean ready = false;

	/**
	 * The activity is ignored in this stub, while the MAX SDK ties the ad to it.
	 */
	public MaxInterstitialAd(String adUnitId, Activity activity) {
		this(adUnitId, MaxAdFormat.INTERSTITIAL);
	}

	MaxInterstitialAd(String adUnitId, MaxAdFormat format) {
		this.adUnitId = adUnitId;
		this.format = format;
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener revenueListener) {
		this.revenueListener = revenueListener;
	}

	public boolean isReady() {
		return ready;
	}

	public void loadAd() {
		main.post(() -> {
			ready = !AppLovinSdk.noFill;
			if (ready) {
				listener.onAdLoaded(new MaxAd(adUnitId, format, AppLovinSdk.revenue));
			} else {
				listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
			}
		});
	}

	/** Shows the loaded ad: displayed, its revenue, the reward where there is one, then hidden. */
	public void showAd() {
		ready = false;
		main.post(() -> {
			MaxAd ad = new MaxAd(adUnitId, format, AppLovinSdk.revenue);
			listener.onAdDisplayed(ad);
			revenueListener.onAdRevenuePaid(ad);
			reward(ad);
			listener.onAdHidden(ad);
		});
	}

	void reward(MaxAd ad) {
	}
}
