/* Stand-in for the Google Mobile Ads SDK: an app open ad. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {
	public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
	}

	/**
	 * Ignores all four arguments, unlike the SDK, which requests an ad over the network.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
		deliver(new AppOpenAd(), callback);
	}

	/**
	 * The activity is ignored; the SDK shows the ad over it.
	 */
	public void show(Activity activity) {
		present(null);
	}
}
