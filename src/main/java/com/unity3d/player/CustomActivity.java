/*
 * Builds the AdManager view in onCreate and adds it on top of whatever content the activity has,
 * then passes the activity's onResume and onPause on to it. sendEvent and onAdmobPaidEvent write
 * to Firebase Analytics, and the paid event also writes to AppsFlyer's ad revenue log.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Currency;
import java.util.HashMap;

/**
 * The app's start. It holds the AdManager along the bottom of the window, where the game's scripts
 * reach it through INSTANCE, and logs the events and AdMob revenue that the AdManager reports.
 */
public class CustomActivity extends Activity {
	/**
	 * Set in each onCreate and null until the first onCreate has run.
	 */
	public static CustomActivity INSTANCE;
	public AdManager adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		// onResume and onPause dereference adManager, so it has to be set here; onCreate always
		// runs before either of them.
		adManager = new AdManager(this);
		adManager.setActivity(this);
		// addContentView overlays the view and keeps the existing content. The view takes the full
		// width and its own height, and the gravity pins it to the bottom.
		addContentView(adManager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	@Override
	protected void onResume() {
		super.onResume();
		adManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adManager.onPause();
	}

	public void sendEvent(String eventName) {
		// A null parameter bundle logs the bare event name.
		FirebaseAnalytics.getInstance(this).logEvent(eventName, null);
	}

	// AdMob reports in micros of the currency, logged as AdManager.onAdRevenuePaid logs MAX revenue
	public void onAdmobPaidEvent(AdValue adValue) {
		// Example: 250000 micros / 1000000.0 gives 0.25. Dividing by a double keeps the fraction,
		// whereas long division would give 0.
		double revenue = adValue.getValueMicros() / 1000000.0;
		Bundle params = new Bundle();
		params.putString("ad_platform", "AdMob");
		params.putString("ad_source", "AdMob");
		params.putDouble("value", revenue);
		params.putString("currency", adValue.getCurrencyCode());
		FirebaseAnalytics.getInstance(this).logEvent("ad_impression", params);

		// Currency.getInstance throws for a code that is not ISO 4217 and for null. The empty map
		// adds no extra parameters.
		AppsFlyerAdRevenue.logAdRevenue("googleadmob", MediationNetwork.googleadmob,
				Currency.getInstance(adValue.getCurrencyCode()), revenue, new HashMap<String, String>());
	}
}
