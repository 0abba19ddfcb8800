/* Stand-in for the AppLovin MAX SDK: a banner view that reports each load's revenue and, while auto-refresh is on, loads again every 10 s. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
	private static final long REFRESH_MILLIS = 10000;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Runnable refresh = this::loadAd;
	private final String adUnitId;
	private MaxAdRevenueListener revenueListener;
	private MaxAdViewAdListener listener;
	private boolean autoRefresh = true;

	public MaxAdView(String adUnitId, Activity activity) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener revenueListener) {
		this.revenueListener = revenueListener;
	}

	public void loadAd() {
		main.removeCallbacks(refresh);
		main.post(() -> {
			if (AppLovinSdk.noFill) {
				listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
				return;
			}
			MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, AppLovinSdk.revenue);
			listener.onAdLoaded(ad);
			// Both listeners are called without a null check, so both must be set before loadAd in
			// this stub; the MAX SDK loads with either left unset.
			revenueListener.onAdRevenuePaid(ad);
			if (autoRefresh) main.postDelayed(refresh, REFRESH_MILLIS);
		});
	}

	public void startAutoRefresh() {
		autoRefresh = true;
		main.removeCallbacks(refresh);
		main.postDelayed(refresh, REFRESH_MILLIS);
	}

	public void stopAutoRefresh() {
		autoRefresh = false;
		main.removeCallbacks(refresh);
	}
}
