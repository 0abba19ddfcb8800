/*
 * Tests app-open ads on both networks, the banner rotation that setBannerUnits drives, and that
 * pausing the activity halts MAX refresh and rotation until resume.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Open ads, banner rotation and the pause / resume cycle, as the game's scripts and the system drive them. */
public class OpenAdsRotationTest extends AdAppTest {
	@Test
	public void maxOpenAdWaitsForInitThenShows() {
		ads.setOpenAdsType(AdManager.ADS_APPLOVIN);
		ads.requestApplovinOpenAds();
		// An open ad asked for before startLoad has not loaded, so it cannot show; it loads once
		// the SDK reports ready.
		assertFalse(ads.showOpenAds());
		ads.startLoad();
		idle(1000);
		assertEquals(1, logged("abc", "Inter Open onAdLoaded"));
		assertTrue(ads.showOpenAds());
		idle(100);

		// A fresh request makes showOpenAds return false until the posted load has landed.
		ads.requestApplovinOpenAds();
		assertFalse(ads.showOpenAds());
		idle(100);
		assertTrue(ads.showOpenAds());
	}

	@Test
	public void admobOpenAdShowsAndTheNextOneLoads() {
		ads.setOpenAdsType(AdManager.ADS_ADMOB);
		ads.requestAdmobOpenAds();
		assertFalse(ads.showOpenAds());
		idle(100);
		assertTrue(ads.showOpenAds());
		idle(100);
		assertEquals(1, events("ad_platform=AdMob"));
		assertTrue(ads.showOpenAds());

		// An unknown open-ad type shows nothing.
		ads.setOpenAdsType(99);
		assertFalse(ads.showOpenAds());
	}

	@Test
	public void bannerUnitsRotateOnTheTimer() {
		ads.startLoad();
		idle(1000);
		ads.setBannerUnits("1:20|bad|2:3:4|3:30");
		assertEquals(AdManager.ADS_ADMOB, ads.getCurrentBannerType());
		// Traced from the asserts: AdMob holds the banner for between 28 and 30 s before MAX takes
		// over. After the units are cleared, MAX holds it for between 38 and 40 s before AdMob
		// returns.
		idle(28000);
		assertEquals(AdManager.ADS_ADMOB, ads.getCurrentBannerType());
		idle(2000);
		assertEquals(AdManager.ADS_APPLOVIN, ads.getCurrentBannerType());
		ads.setBannerUnits("");
		idle(38000);
		assertEquals(AdManager.ADS_APPLOVIN, ads.getCurrentBannerType());
		idle(2000);
		assertEquals(AdManager.ADS_ADMOB, ads.getCurrentBannerType());
	}

	@Test
	public void pauseStopsRefreshAndRotationUntilResume() {
		ads.startLoad();
		idle(1000);
		ads.setBannerUnits("3:5|1:5");
		long maxImpressions = events("ad_format=BANNER");
		// While paused, 60 s pass with no MAX impression and no switch. Within 10 s of resuming,
		// both the refresh and the switch to AdMob happen.
		controller.pause();
		idle(60000);
		assertEquals(maxImpressions, events("ad_format=BANNER"));
		assertEquals(AdManager.ADS_APPLOVIN, ads.getCurrentBannerType());
		controller.resume();
		idle(10000);
		assertEquals(maxImpressions + 1, events("ad_format=BANNER"));
		assertEquals(AdManager.ADS_ADMOB, ads.getCurrentBannerType());
	}
}
