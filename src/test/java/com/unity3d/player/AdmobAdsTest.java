/*
 * Tests the AdMob side of AdManager against the Google Mobile Ads stub. Each test starts loading,
 * moves one or more formats to ADS_ADMOB and advances the looper. It then checks what was logged,
 * sent to Firebase or left visible. Banner requests are counted by the line the stub AdView logs,
 * and the collapsible tests time the banner around its 6 s showing and the capping time. The stub
 * flags noFill, showFails, closeBeforeReward and valueMicros make loads fail, shows fail, rewards
 * drop or impressions pay a set amount.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.FullScreenAd;

import org.junit.Test;

/** The ad jobs on AdMob, as the game's scripts call them. */
public class AdmobAdsTest extends AdAppTest {
	/**
	 * Matches the line that the stub AdView logs for each loadAd on this unit, so counting it
	 * counts banner requests.
	 */
	private static final String BANNER_REQUEST = "AdView YOUR_ADMOB_BANNER_UNIT_ID loadAd";

	@Test
	public void eachFormatPicksItsOwnNetwork() {
		ads.startLoad();
		ads.setBannerType(AdManager.ADS_ADMOB);
		idle(1000);
		assertEquals(1, logged("Ads", BANNER_REQUEST));
		assertEquals(View.VISIBLE, container(0).getVisibility());
		assertEquals(View.GONE, container(2).getVisibility());
		// Only the banner moved to AdMob. The interstitial keeps ADS_APPLOVIN, and no MAX banner
		// is requested while AdMob holds the banner.
		assertEquals(AdManager.ADS_APPLOVIN, ads.getCurrentInterType());
		assertTrue(ads.canShowInterstitial());
		assertTrue(ads.canShowRewarded());
		assertEquals(0, logged("abc", "requestApplovinBanner"));

		// Forty seconds later there is still only one request and no switch, because the stub
		// AdView never reloads by itself.
		idle(40000);
		assertEquals(View.VISIBLE, container(0).getVisibility());
		assertEquals(View.GONE, container(2).getVisibility());
		assertEquals(1, logged("Ads", BANNER_REQUEST));
	}

	@Test
	public void typesAreCheckedPerFormat() {
		// Traced from the asserts: -1 is kept as the banner type, 99 on the interstitial reads
		// back as ADS_ADMOB, and ADS_YANDEX is stored for rewarded, but nothing loads for it.
		ads.setBannerType(-1);
		ads.setInterType(99);
		ads.setRewardType(AdManager.ADS_YANDEX);
		assertEquals(-1, ads.getCurrentBannerType());
		assertEquals(AdManager.ADS_ADMOB, ads.getCurrentInterType());
		assertEquals(AdManager.ADS_YANDEX, ads.getCurrentRewardType());
		assertFalse(ads.canShowRewarded());
	}

	@Test
	public void interstitialShowsAndTheNextOneLoads() {
		ads.startLoad();
		ads.setInterType(AdManager.ADS_ADMOB);
		idle(1000);
		assertTrue(ads.showInterstitial());
		idle(100);
		assertEquals(1, events("af_inters_displayed"));
		// There are two loads: the one made before the show and the one started after it.
		assertEquals(2, logged("TAG", "InterstitialAd onAdLoaded"));
		assertTrue(ads.canShowInterstitial());

		// A failed show also leads to a new load, which brings the count to three.
		FullScreenAd.showFails = true;
		assertTrue(ads.showInterstitial());
		idle(100);
		assertEquals(3, logged("TAG", "InterstitialAd onAdLoaded"));
	}

	@Test
	public void rewardedReportsSuccessOrCloseOnce() {
		ads.startLoad();
		ads.setRewardType(AdManager.ADS_ADMOB);
		idle(1000);
		Rewards earned = showRewardedAd();
		assertEquals(1, earned.success);
		assertEquals(0, earned.closed);
		assertEquals(1, events("af_rewarded_completed"));

		// With the reward skipped, the stub only dismisses. The callback therefore gets one close
		// and no success, and a fresh ad is ready afterwards.
		FullScreenAd.closeBeforeReward = true;
		Rewards closed = showRewardedAd();
		assertEquals(0, closed.success);
		assertEquals(1, closed.closed);
		assertTrue(ads.canShowRewarded());
	}

	@Test
	public void paidEventsAreLoggedInCurrencyUnits() {
		FullScreenAd.valueMicros = 250000;
		ads.startLoad();
		ads.setBannerType(AdManager.ADS_ADMOB);
		ads.setInterType(AdManager.ADS_ADMOB);
		ads.setRewardType(AdManager.ADS_ADMOB);
		idle(1000);
		ads.showInterstitial();
		ads.showRewarded(new Rewards());
		idle(1000);
		// Three AdMob impressions (banner, interstitial and rewarded) each pay 250000 micros, so
		// each check counts three.
		assertEquals(3, events("ad_platform=AdMob"));
		assertEquals(3, events("value=0.25"));
		assertEquals(3, logged("AppsFlyerAdRevenue", "googleadmob googleadmob 0.25 USD"));
	}

	@Test
	public void collapsibleBannerShowsThenGivesWayToMax() {
		ads.setAdmobCollapEnable(true);
		ads.startLoad();
		idle(1000);
		ads.showBannerAds();
		// With collapsible enabled, showBannerAds requests at once with collapsible=bottom in the
		// AdMob extras.
		assertEquals(1, logged("Ads", "collapsible=bottom"));
		idle(100);
		assertEquals(View.VISIBLE, container(0).getVisibility());
		assertEquals(View.GONE, container(2).getVisibility());
		// MAX banner impressions so far. They must not grow while the collapsible AdMob banner
		// holds the place.
		long maxImpressions = events("ad_format=BANNER");
		// The AdMob banner is still visible 5.9 s after the show and has given way to MAX by 6.1
		// s.
		idle(5800);
		assertEquals(maxImpressions, events("ad_format=BANNER"));
		assertEquals(View.VISIBLE, container(0).getVisibility());
		idle(200);
		assertEquals(View.GONE, container(0).getVisibility());
		assertEquals(View.VISIBLE, container(2).getVisibility());
		// Back on MAX, the 10 s refresh adds exactly one impression.
		idle(10000);
		assertEquals(maxImpressions + 1, events("ad_format=BANNER"));
	}

	@Test
	public void collapsibleRequestsFollowTheCapping() {
		ads.setAdmobCollapEnable(true);
		ads.setCollapCappingTime(20000);
		ads.startLoad();
		idle(1000);
		ads.showBannerAds();
		// With a capping of 20000 ms, the second request has not happened 19.9 s after the first
		// and has happened by 20.1 s.
		idle(19900);
		assertEquals(1, logged("Ads", BANNER_REQUEST));
		idle(200);
		assertEquals(2, logged("Ads", BANNER_REQUEST));

		// While paused, 40 s pass with no request. Within 20 s of resuming one more is made, and
		// requestCollapBanner requests at once whatever the capping.
		controller.pause();
		idle(40000);
		assertEquals(2, logged("Ads", BANNER_REQUEST));
		controller.resume();
		idle(20000);
		assertEquals(3, logged("Ads", BANNER_REQUEST));
		ads.requestCollapBanner();
		assertEquals(4, logged("Ads", BANNER_REQUEST));
	}

	@Test
	public void failedLoadsAreReportedAndRetriedAfterAMinute() {
		FullScreenAd.noFill = true;
		ads.startLoad();
		ads.setInterType(AdManager.ADS_ADMOB);
		ads.setRewardType(AdManager.ADS_ADMOB);
		idle(1000);
		assertEquals(1, events("af_inters_load_fail"));
		assertEquals(1, events("af_rewarded_load_fail"));

		FullScreenAd.noFill = false;
		// The failed loads are retried about a minute later: neither format is ready after 60 s of
		// idling, and both are ready after 61 s.
		idle(59000);
		assertFalse(ads.canShowInterstitial() || ads.canShowRewarded());
		idle(1000);
		assertTrue(ads.canShowInterstitial() && ads.canShowRewarded());
	}
}
