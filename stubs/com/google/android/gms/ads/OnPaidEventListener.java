/* Stand-in for the Google Mobile Ads SDK: told what each impression pays. */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
	void onPaidEvent(AdValue adValue);
}
