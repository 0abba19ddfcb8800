/* Stand-in for the AppLovin MAX SDK: the events of a banner. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
	void onAdExpanded(MaxAd ad);

	void onAdCollapsed(MaxAd ad);
}
