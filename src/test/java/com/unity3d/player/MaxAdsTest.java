/*
 * Tests the AppLovin MAX side of AdManager against the AppLovin stub, whose statics noFill,
 * closeBeforeReward and revenue decide how loads and shows end. After startLoad the stub reports
 * the SDK initialised on the next looper turn, and AdManager then loads each enabled format. The
 * tests read the outcome from AdManager's log lines under "abc", its Firebase events and the
 * readiness getters.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The ad jobs on AppLovin MAX, as the game's scripts call them. */
public class MaxAdsTest extends AdAppTest {
	@Test
	public void startLoadInitialisesMaxAndLoadsEachFormat() {
		ads.startLoad();
		idle(1000);
		assertEquals(1, logged("abc", "AppLovinSdk.onSdkInitialized"));
		// All three formats default to MAX once the SDK is ready. idle(1000) is enough because
		// every stub step is posted without delay.
		assertEquals(AdManager.ADS_APPLOVIN, ads.getCurrentBannerType());
		assertEquals(AdManager.ADS_APPLOVIN, ads.getCurrentInterType());
		assertEquals(AdManager.ADS_APPLOVIN, ads.getCurrentRewardType());
		assertTrue(ads.canShowInterstitial());
		assertTrue(ads.canShowRewarded());
		assertEquals(1, logged("abc", "Banner adReceived"));
	}

	@Test
	public void disabledFormatsStayOff() {
		ads.setBannerEnable(false);
		ads.setInterEnable(false);
		ads.startLoad();
		idle(1000);
		// The disabled banner and interstitial report -1 and are never requested, while rewarded
		// still loads. startLoadWithoutAds then turns rewarded off as well, so showRewarded
		// returns false.
		assertEquals(-1, ads.getCurrentBannerType());
		assertEquals(-1, ads.getCurrentInterType());
		assertTrue(ads.canShowRewarded());
		assertEquals(0, logged("abc", "requestApplovinBanner") + logged("abc", "requestApplovinInter"));

		ads.startLoadWithoutAds();
		idle(1000);
		assertEquals(-1, ads.getCurrentRewardType());
		assertFalse(ads.showRewarded(new Rewards()));
	}

	@Test
	public void bannerShowsTheMaxBannerAndHides() {
		ads.startLoad();
		idle(1000);
		ads.showBannerAds();
		assertEquals(View.VISIBLE, ads.getVisibility());
		// Container index 2 holds the MaxAdView that AdManager builds, as its first child.
		assertTrue(container(2).getChildAt(0) instanceof MaxAdView);
		assertTrue(container(2).isShown());
		ads.hideBannerAds();
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void interstitialShowsAndTheNextOneLoads() {
		ads.startLoad();
		assertFalse(ads.canShowInterstitial());
		idle(1000);
		assertTrue(ads.showInterstitial());
		// The stub clears its ready flag as soon as showAd is called, so nothing can show until
		// the next load lands.
		assertFalse(ads.canShowInterstitial());
		idle(100);
		assertEquals(1, events("af_inters_displayed"));
		assertTrue(ads.canShowInterstitial());
	}

	@Test
	public void rewardedReportsSuccessOrCloseOnce() {
		ads.startLoad();
		idle(1000);
		Rewards earned = showRewardedAd();
		assertEquals(1, earned.success);
		assertEquals(0, earned.closed);
		assertEquals(1, events("af_rewarded_completed"));

		// With the reward skipped, AdManager reports the close about 300 ms after the ad is
		// hidden: not at 299 ms, but by 301 ms, and with no success or completion event.
		AppLovinSdk.closeBeforeReward = true;
		Rewards closed = new Rewards();
		assertTrue(ads.showRewarded(closed));
		idle(299);
		assertEquals(0, closed.closed);
		idle(2);
		assertEquals(1, closed.closed);
		assertEquals(0, closed.success);
		assertEquals(1, events("af_rewarded_completed"));
	}

	@Test
	public void impressionRevenueGoesToFirebaseAndAppsFlyer() {
		AppLovinSdk.revenue = 0.25;
		ads.startLoad();
		idle(1000);
		ads.showInterstitial();
		idle(100);
		assertEquals(1, events("ad_format=INTER"));
		// Worked count: the banner loaded at start pays 0.25 and the interstitial pays 0.25, which
		// gives two revenue events, one of them INTER.
		assertEquals(2, events("value=0.25"));
		assertEquals(2, events("currency=USD"));
		assertEquals(2, logged("AppsFlyerAdRevenue", "applovinmax applovinmax 0.25 USD"));
	}

	@Test
	public void failedLoadsAreReportedAndRetried() {
		AppLovinSdk.noFill = true;
		ads.startLoad();
		idle(1000);
		assertEquals(1, events("af_inters_load_fail"));
		assertEquals(1, events("af_rewarded_load_fail"));
		assertFalse(ads.showRewarded(new Rewards()));

		AppLovinSdk.noFill = false;
		// After no fill, the interstitial is retried about 30 s after failing (not ready at 30 s,
		// ready at 31 s) and rewarded about 60 s after failing.
		idle(29000);
		assertFalse(ads.canShowInterstitial());
		idle(1000);
		assertTrue(ads.canShowInterstitial());
		assertFalse(ads.canShowRewarded());
		idle(30000);
		assertTrue(ads.canShowRewarded());
	}

	@Test
	@Config(instrumentedPackages = "com.unity3d.player") // so that AdManager reads Robolectric's clock
	public void unforcedRequestsRunOnceInThreeHours() {
		ads.startLoad();
		idle(1000);
		// The single request so far comes from startLoad. An unforced call adds none within three
		// hours, a forced call requests at once, and once the clock has moved three hours an
		// unforced call requests again.
		ads.requestAds(false);
		assertEquals(1, logged("abc", "requestApplovinInter"));
		ads.requestAds(true);
		assertEquals(2, logged("abc", "requestApplovinInter"));
		ShadowSystemClock.advanceBy(Duration.ofHours(3));
		ads.requestAds(false);
		assertEquals(3, logged("abc", "requestApplovinInter"));
	}
}
