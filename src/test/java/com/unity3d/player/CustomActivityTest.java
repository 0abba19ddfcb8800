/*
 * Checks what onCreate leaves behind: INSTANCE is the launched activity, and the AdManager is
 * attached to the window, pinned to the bottom and hidden until showBannerAds makes it visible.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

public class CustomActivityTest extends AdAppTest {
	@Test
	public void startHoldsTheAdManagerAlongTheBottomHiddenUntilShown() {
		assertSame(controller.get(), CustomActivity.INSTANCE);
		assertTrue(ads.isAttachedToWindow());
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ads.getLayoutParams()).gravity);
		assertEquals(View.GONE, ads.getVisibility());
		ads.showBannerAds();
		assertEquals(View.VISIBLE, ads.getVisibility());
	}
}
