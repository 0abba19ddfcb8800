/* Stand-in for the AppLovin MAX SDK: told what each impression pays. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
	void onAdRevenuePaid(MaxAd ad);
}
