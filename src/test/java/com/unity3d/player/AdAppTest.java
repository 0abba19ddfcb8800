/*
 * Base class for the app tests. Before each test it puts every static setting of the two ad SDK
 * stubs back to its default, launches CustomActivity through Robolectric and takes the AdManager
 * from CustomActivity.INSTANCE. Subclasses then call the AdManager and advance the paused main
 * looper with idle. They check results through the view tree, log counts and the Rewards callback.
 */
package com.unity3d.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.FullScreenAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Launches the app as the system does and hands each test the AdManager that the game's scripts call. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdAppTest {
	protected ActivityController<CustomActivity> controller;
	protected AdManager ads;

	@Before
	public void launch() {
		// These settings are statics, so they outlive a test. Without this reset, a test that sets
		// noFill would make the tests after it fail.
		AppLovinSdk.noFill = false;
		AppLovinSdk.closeBeforeReward = false;
		AppLovinSdk.revenue = 0.01;
		FullScreenAd.noFill = false;
		FullScreenAd.closeBeforeReward = false;
		FullScreenAd.showFails = false;
		FullScreenAd.valueMicros = 10000;
		// setup() runs create, start and resume and makes the activity visible. INSTANCE is read
		// only afterwards because onCreate is what sets it.
		controller = Robolectric.buildActivity(CustomActivity.class).setup();
		ads = CustomActivity.INSTANCE.adManager;
	}

	/** The admob, yandex and applovin containers, in the order initAds adds them. */
	protected ViewGroup container(int index) {
		return (ViewGroup) ads.getChildAt(index);
	}

	protected static void idle(long millis) {
		// Nothing posted to the paused main looper runs until time is advanced. idleFor runs every
		// task that falls due within the span, including delayed ones such as the 10 s MAX banner
		// refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** How many messages logged under the tag contain the text. */
	protected static long logged(String tag, String text) {
		// This is a substring match, so a longer message that contains the text also counts.
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
	}

	protected static long events(String text) {
		// Example: events("value=0.25") counts every Firebase event whose logged parameters show
		// that pair.
		return logged("FirebaseAnalytics", text);
	}

	/** Shows a rewarded ad and lets it play out; what it reported is in the returned callback. */
	protected Rewards showRewardedAd() {
		Rewards rewards = new Rewards();
		// Fails the test at once if showRewarded refuses. idle(1000) then lets the posted show,
		// reward and dismissal run.
		assertTrue(ads.showRewarded(rewards));
		idle(1000);
		return rewards;
	}

	/**
	 * Counts each callback so that a test can assert that one show reported exactly one success or
	 * one close.
	 */
	protected static class Rewards implements AdManager.RewardedVideoCallback {
		int success = 0;
		int closed = 0;

		@Override
		public void onRewardSuccess() {
			success++;
		}

		@Override
		public void onRewardClosed() {
			closed++;
		}
	}
}
