/* Stand-in for the AppLovin MAX SDK: one ad that loaded, with what its impression pays. */
package com.applovin.mediation;

public class MaxAd {
	private final String adUnitId;
	private final MaxAdFormat format;
	private final double revenue;

	public MaxAd(String adUnitId, MaxAdFormat format, double revenue) {
		this.adUnitId = adUnitId;
		this.format = format;
		this.revenue = revenue;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public MaxAdFormat getFormat() {
		return format;
	}

	public double getRevenue() {
		return revenue;
	}

	/** The stand-in fills every ad itself. */
	public String getNetworkName() {
		return "AppLovin";
	}
}
