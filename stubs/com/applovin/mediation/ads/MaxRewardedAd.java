/* Stand-in for the AppLovin MAX SDK: a rewarded ad, one per ad unit, that grants its reward before it is hidden. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxInterstitialAd {
	private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

	private MaxRewardedAd(String adUnitId) {
		super(adUnitId, MaxAdFormat.REWARDED);
	}

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
	}

	public void setListener(MaxRewardedAdListener listener) {
		super.setListener(listener);
	}

	@Override
	void reward(MaxAd ad) {
		MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
		rewardedListener.onRewardedVideoStarted(ad);
		// closeBeforeReward is a test switch that the MAX SDK lacks. When it is set, the ad
		// reports started and then hidden, with no completion or reward.
		if (AppLovinSdk.closeBeforeReward) return;
		rewardedListener.onRewardedVideoCompleted(ad);
		rewardedListener.onUserRewarded(ad, new MaxReward());
	}
}
