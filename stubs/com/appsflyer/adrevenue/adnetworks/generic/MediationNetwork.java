/* Stand-in for AppsFlyer's ad revenue SDK: the mediation networks that the app reports. */
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
	applovinmax,
	googleadmob
}
