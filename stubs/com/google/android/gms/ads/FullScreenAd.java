/*
 * Stand-in for the Google Mobile Ads SDK: what its full-screen formats share, and the settings a test
 * sets. Loads and shows report later on the main looper.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
	/** Set by a test: every load fails with no fill. */
	public static boolean noFill = false;
	/** Set by a test: a rewarded ad is dismissed before its reward. */
	public static boolean closeBeforeReward = false;
	/** Set by a test: every show fails. */
	public static boolean showFails = false;
	/** Set by a test: what an impression pays, in micros of USD. */
	public static long valueMicros = 10000;

	private OnPaidEventListener paidListener;
	private FullScreenContentCallback contentCallback;

	static void post(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}

	static void payImpression(OnPaidEventListener listener) {
		if (listener != null) listener.onPaidEvent(new AdValue("USD", valueMicros));
	}

	protected static <AdT extends FullScreenAd> void deliver(AdT ad, AdLoadCallback<AdT> callback) {
		post(() -> {
			if (noFill) {
				callback.onAdFailedToLoad(new LoadAdError("No fill"));
			} else {
				callback.onAdLoaded(ad);
			}
		});
	}

	public void setOnPaidEventListener(OnPaidEventListener listener) {
		paidListener = listener;
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		contentCallback = callback;
	}

	/** Shows the ad: showed, impression, its value, the reward where there is one, then dismissed. */
	protected void present(OnUserEarnedRewardListener rewardListener) {
		// One posted step runs every event from showed to dismissed in this stub, whereas the
		// Google Mobile Ads SDK spreads them over the ad's display and dismisses only when the
		// user closes it.
		post(() -> {
			FullScreenContentCallback callback = contentCallback;
			if (showFails) {
				if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError("Show failed"));
				return;
			}
			if (callback != null) {
				callback.onAdShowedFullScreenContent();
				callback.onAdImpression();
			}
			payImpression(paidListener);
			if (rewardListener != null && !closeBeforeReward) rewardListener.onUserEarnedReward(new RewardItem());
			if (callback != null) callback.onAdDismissedFullScreenContent();
		});
	}
}
