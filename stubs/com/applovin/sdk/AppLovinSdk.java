/* Stand-in for the AppLovin MAX SDK, which no registry here serves: initialisation, and the settings a test sets. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
	/** Set by a test: every load fails with no fill. */
	public static boolean noFill = false;
	/** Set by a test: a rewarded ad is hidden before its reward. */
	public static boolean closeBeforeReward = false;
	/** Set by a test: what an impression pays, in USD. */
	public static double revenue = 0.01;

	private static AppLovinSdk instance;
	private String mediationProvider;

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	public static AppLovinSdk getInstance(Context context) {
		if (instance == null) instance = new AppLovinSdk();
		return instance;
	}

	public void setMediationProvider(String provider) {
		mediationProvider = provider;
	}

	/** Reports initialised later on the main looper. */
	public static void initializeSdk(Context context, SdkInitializationListener listener) {
		// Ignores the context and hands over an empty configuration, unlike the MAX SDK, which
		// initialises for that app.
		new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
	}
}
