package com.vallador.www.ymappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.vallador.www.ymappa.ui.HomeActivity;

import org.junit.Test;

/**
 * The start: the backend stand-in, then the manifest's launcher until the home screen has loaded
 * its banner; prints what the screen shows. README's start command runs this test alone.
 */
public class StartTest extends AppTest {

	@Test
	public void homeScreenLoadsItsBannerFromTheBackend() {
		HomeActivity home = open(HomeActivity.class);
		final ViewPager banner = (ViewPager) home.findViewById(R.id.home_fragment_vp);
		waitFor("the banner pages", () -> banner.getAdapter().getCount() == 3);
		String screen = shown(home.getWindow().getDecorView());
		System.out.println("=== 约摩 home screen ===\n" + screen + "banner pages: "
				+ banner.getAdapter().getCount());
		assertEquals(3, banner.getAdapter().getCount());
		for (String shown : new String[] {"首页", "订单", "我的", "更多", "保健", "SPA", "中医", "足底"}) {
			assertTrue(shown, screen.contains(shown));
		}
	}
}
