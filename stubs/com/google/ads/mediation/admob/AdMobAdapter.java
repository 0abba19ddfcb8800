/* Stand-in for the Google Mobile Ads SDK: the AdMob adapter, the key for its request extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
