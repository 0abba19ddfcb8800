/* Stand-in for AppsFlyer's ad revenue SDK, which no registry here serves as a jar: each revenue is written to android.util.Log. */
package com.appsflyer.adrevenue;

import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.Map;

public final class AppsFlyerAdRevenue {
	public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency,
	                                double revenue, Map<String, String> additionalParameters) {
		// Logs, for example, "googleadmob googleadmob 0.25 USD {}" instead of sending the revenue
		// to AppsFlyer.
		Log.i("AppsFlyerAdRevenue", monetizationNetwork + " " + mediationNetwork + " " + revenue + " " + currency + " " + additionalParameters);
	}
}
