/*
 * Drives the home screen and its four category list screens through Robolectric against a live
 * server, using the AppTest helpers to open screens, tap, wait and read started intents. The
 * banner tests read the ViewPager and its dot strip. The lit dot is found from the drawable
 * resource each dot's background was created from. The banner URLs are read from the
 * "home_fragment" preferences. The list tests unwrap the header-wrapped adapter, compare the order
 * of JiShi ids, and use pull to ask for the next page. afterChanges counts DataSetObserver
 * callbacks, so an assertion runs only after the list has been replaced or extended. Tests that
 * change the static city or location fields on Ymappa_application restore them in finally blocks.
 */
package com.vallador.www.ymappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallador.www.ymappa.background.Ymappa_application;
import com.vallador.www.ymappa.bean.JiShi;
import com.vallador.www.ymappa.ui.ChooseCt;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.HomeBaojianActivity;
import com.vallador.www.ymappa.ui.HomeSPAActivity;
import com.vallador.www.ymappa.ui.HomeThemeActivity;
import com.vallador.www.ymappa.ui.HomeZhongyiActivity;
import com.vallador.www.ymappa.ui.HomeZuDi;
import com.vallador.www.ymappa.ui.JishiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;

/** Home tab (banner, city, shortcuts) and the four category lists. */
public class HomeTest extends AppTest {
	/**
	 * Prefix for the banner URLs that bannerUrlsKeptFromAnEarlierStartAreReused stores in the
	 * preferences before the screen opens.
	 */
	private static final String IMAGES = "http://mobile.example/upload/images/";

	/**
	 * Reads the Robolectric shadow of the dot's background. dot_enable marks the lit dot and
	 * dot_normal every other dot.
	 */
	private static int dot(View dot) {
		return shadowOf(dot.getBackground()).getCreatedFromResId();
	}

	/**
	 * The pull-to-refresh view adds a header, so ListView wraps the data in a
	 * HeaderViewListAdapter. The data rows, indexed without the header, live in the wrapped
	 * adapter.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Gives the ids in adapter order, space-separated, e.g. rows 102 and 101 give "102 101". An
	 * empty adapter gives an empty string, because trim removes nothing else.
	 */
	private static String ids(ListAdapter a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			sb.append(((JiShi) a.getItem(i)).getId()).append(' ');
		}
		return sb.toString().trim();
	}

	/** A finger pulling the list down from its top past the stand-in's threshold. */
	static void pull(PullToRefreshListView lv) {
		// All three events share the down time t, so the view treats them as one gesture. The
		// finger moves 390 pixels down, from y 10 to 400, in 50 ms, then lifts at the same spot.
		long t = System.currentTimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The one lit dot, which must be the current page's. */
	private static void litDotIsThePage(ViewPager vp, LinearLayout dots) {
		// Every dot is checked, so a second lit dot fails as surely as an unlit current one.
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals(i == vp.getCurrentItem() ? R.drawable.dot_enable : R.drawable.dot_normal,
					dot(dots.getChildAt(i)));
		}
	}

	@Test
	public void bannerComesFromTheServerWithOneDotEachAndAdvancesEveryTwoSecondsAndWraps() {
		HomeActivity home = open(HomeActivity.class);
		final ViewPager vp = (ViewPager) home.findViewById(R.id.home_fragment_vp);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll_container);
		// The server answers three banner images, so three pages means the download and the
		// adapter update have finished.
		waitFor("the banner pages", () -> vp.getAdapter().getCount() == 3);
		assertEquals(3, dots.getChildCount());
		litDotIsThePage(vp, dots);
		// Each page's URL is stored under its index as the key. Entry i ends in
		// splashscreen/0(i+1).png, e.g. key "0" ends in 01.png.
		SharedPreferences kept = app().getSharedPreferences("home_fragment", 0);
		for (int i = 0; i < 3; i++) {
			assertTrue(kept.getString(i + "", "0").endsWith("splashscreen/0" + (i + 1) + ".png"));
		}
		// Starting on page 1, the automatic turn must first reach page 2 and then wrap from the
		// last page back to 0.
		vp.setCurrentItem(1);
		waitFor("the banner to advance", () -> vp.getCurrentItem() == 2);
		litDotIsThePage(vp, dots);
		long advanced = System.currentTimeMillis();
		waitFor("the banner to wrap", () -> vp.getCurrentItem() == 0);
		// The time from page 2 to page 0 is one turn. The 1–4 s window allows for the 2 s period
		// plus waitFor's polling.
		long took = System.currentTimeMillis() - advanced;
		assertTrue("every 2 s, not " + took, took > 1000 && took < 4000);
		litDotIsThePage(vp, dots);

		// away to another tab on the second page and back: the rebuilt banner lights one dot a page
		vp.setCurrentItem(1);
		// Leaving for another tab and coming back rebuilds the home views. For that reason the
		// pager and the dots are looked up again rather than reused.
		click(home, R.id.bottom_more_bt);
		click(home, R.id.bottom_firstpager_bt);
		final ViewPager again = (ViewPager) home.findViewById(R.id.home_fragment_vp);
		LinearLayout againDots = (LinearLayout) home.findViewById(R.id.ll_container);
		waitFor("the banner pages again", () -> again.getAdapter().getCount() == 3);
		litDotIsThePage(again, againDots);
		again.setCurrentItem(2);
		litDotIsThePage(again, againDots);
	}

	@Test
	public void bannerStopsTurningOnceTheHomeScreenIsDestroyed() throws Exception {
		// setup runs create, start and resume, so the banner starts turning as it does in normal
		// use.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		final ViewPager vp = (ViewPager) c.get().findViewById(R.id.home_fragment_vp);
		waitFor("the banner pages", () -> vp.getAdapter().getCount() == 3);
		c.pause().stop().destroy();
		// a turn already under way may still come
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		// The page is read after one idle and read again 2.5 s later. That span is longer than the
		// 2 s period, so a turn still scheduled would move the pager.
		int page = vp.getCurrentItem();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page, vp.getCurrentItem());
	}

	@Test
	public void bannerUrlsKeptFromAnEarlierStartAreReused() {
		// Two URLs are kept from an earlier start, and the server serves three. The screen must
		// build its pages from the two kept ones.
		String first = IMAGES + "splashscreen/02.png";
		app().getSharedPreferences("home_fragment", 0).edit().putString("0", first)
				.putString("1", IMAGES + "splashscreen/03.png").commit();
		HomeActivity home = open(HomeActivity.class);
		final ViewPager vp = (ViewPager) home.findViewById(R.id.home_fragment_vp);
		waitFor("the kept banner pages", () -> vp.getAdapter().getCount() == 2);
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll_container)).getChildCount());
		// Key 0 still holds 02.png rather than the server's 01.png, so the kept entries were not
		// overwritten.
		assertEquals(first, app().getSharedPreferences("home_fragment", 0).getString("0", ""));

		// a kept image that no longer loads still gets its page and dot
		app().getSharedPreferences("home_fragment", 0).edit().putString("2", "http://mobile.example/gone.png")
				.commit();
		// A third key gives three kept entries. All three get a page even though the third image
		// cannot load.
		HomeActivity again = open(HomeActivity.class);
		final ViewPager vp3 = (ViewPager) again.findViewById(R.id.home_fragment_vp);
		waitFor("the banner with a failed image", () -> vp3.getAdapter().getCount() == 3);
		litDotIsThePage(vp3, (LinearLayout) again.findViewById(R.id.ll_container));
	}

	@Test
	public void cityShortcutsAndThemeShopOpenTheirScreens() {
		HomeActivity home = open(HomeActivity.class);
		// Each row pairs a view id with the screen its tap must start. nextStarted reads the
		// started intents in order, so each one is checked right after its click.
		Object[][] taps = {{R.id.home_title_ct_tv, ChooseCt.class}, {R.id.home_main_baojian, HomeBaojianActivity.class},
				{R.id.home_main_spa, HomeSPAActivity.class}, {R.id.home_main_zhongyi, HomeZhongyiActivity.class},
				{R.id.home_main_zudi, HomeZuDi.class}, {R.id.home_zhutidian, HomeThemeActivity.class}};
		for (Object[] tap : taps) {
			click(home, (Integer) tap[0]);
			assertEquals(((Class<?>) tap[1]).getName(), nextStarted().getComponent().getClassName());
		}
		// current_city is static shared state. It is saved here and put back in finally, so other
		// tests see the value they expect.
		String city = Ymappa_application.current_city;
		Ymappa_application.current_city = "上海";
		try {
			ChooseCt choose = open(ChooseCt.class);
			assertEquals("上海", text(choose, R.id.choose_ct_tv));
			click(choose, R.id.choose_ct_back);
			assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			Ymappa_application.current_city = city;
		}
	}

	@Test
	public void categoryListIsNearestFirstPullsTheNextPageAndOpensATechnician() {
		double lat = Ymappa_application.latitude, lng = Ymappa_application.longitude;
		// stand next to 102, the second in the server's order
		Ymappa_application.latitude = 39.93;
		Ymappa_application.longitude = 116.45;
		try {
			HomeBaojianActivity screen = open(HomeBaojianActivity.class);
			PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.baojian_lv);
			final ListView list = lv.getRefreshableView();
			final ListAdapter adapter = rows(list);
			// The list is ordered by distance from the position set above, so 102 comes first.
			waitFor("the first page", () -> adapter.getCount() == 2);
			assertEquals("102 101", ids(adapter));
			// Row 1 is technician 101. Its distance is computed as the screen does: DistanceUtil
			// metres divided by 1000, formatted with one decimal, followed by the kilometre
			// suffix.
			String row = shown(adapter.getView(1, null, list));
			double metres = DistanceUtil.getDistance(new LatLng(39.93, 116.45), new LatLng(39.9087, 116.3975));
			assertTrue(row, row.contains("李秀梅") && row.contains("168.0元")
					&& row.contains(new DecimalFormat("0.0").format(metres / 1000) + "千米"));

			// The pull fetches the next page, and 103 is added after the two rows already shown.
			pull(lv);
			waitFor("the next page", () -> adapter.getCount() == 3);
			assertEquals("102 101 103", ids(adapter));

			// This position counts the header row of the outer adapter. So position 2 is data row
			// 1, technician 101.
			list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
			Intent started = nextStarted();
			assertEquals(JishiActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("101", started.getStringExtra("id"));
		} finally {
			Ymappa_application.latitude = lat;
			Ymappa_application.longitude = lng;
		}
	}

	/** The first two of a list's ids: the page the stand-in answers first. */
	private static String firstPage(String ids) {
		// Keeps the first two space-separated ids, e.g. "102 101 103" gives "102 101". A string
		// with fewer than two ids does not match the pattern and comes back unchanged.
		return ids.replaceFirst("^(\\S+ \\S+).*", "$1");
	}

	/** Runs the action and waits for the list's next change; gives the rows it then shows. */
	private static String afterChange(ListAdapter adapter, Runnable action) {
		return afterChanges(adapter, 1, action);
	}

	/**
	 * The observer is registered before the action runs, so a change the action fires at once is
	 * not missed. The one-element array lets the anonymous observer raise a count that the lambda
	 * reads. The observer is removed after enough callbacks, so later waits don't count its
	 * notifications.
	 */
	private static String afterChanges(ListAdapter adapter, int changes, Runnable action) {
		final int[] changed = {0};
		DataSetObserver counter = new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		};
		adapter.registerDataSetObserver(counter);
		action.run();
		waitFor("the list to change", () -> changed[0] >= changes);
		adapter.unregisterDataSetObserver(counter);
		return ids(adapter);
	}

	@Test
	public void salesRatingAndCategoryTabsPullTheirNextPageAndStartAgainOnATap() {
		// screen, list, sales, rating, category; then the whole sales and rating lists, the
		// categories, and the second category's list
		Object[][] screens = {
				{HomeBaojianActivity.class, R.id.baojian_lv, R.id.baojian_xiaoliang_bt, R.id.baojian_pingjia_bt,
						R.id.baojian_class_bt, "102 101 103", "101 103 102", "全身保健 肩颈调理", "102"},
				{HomeSPAActivity.class, R.id.spa_lv, R.id.spa_xiaoliang_bt, R.id.spa_pingjia_bt, R.id.spa_class_bt,
						"202 201 203", "203 201 202", "精油SPA 香薰SPA", "202"},
				{HomeZhongyiActivity.class, R.id.zhongyi_lv, R.id.zhongyi_xiaoliang_bt, R.id.zhongyi_pingjia_bt,
						R.id.zhongyi_class_bt, "301 302", "302 301", "推拿正骨 艾灸理疗", "302"},
				{HomeZuDi.class, R.id.zudi_lv, R.id.zudi_xiaoliang_bt, R.id.zudi_pingjia_bt, R.id.zudi_class_bt,
						"401 402", "402 401", "足底按摩 足浴修脚", "402"}};
		// For each screen, tapping sales shows that order's first page and a pull appends the
		// rest. Tapping sales again starts over at the first page, and rating then does the same.
		// Picking a category shows that category's single row.
		for (Object[] s : screens) {
			// Clears the recorded dialogs, so getLatestAlertDialog finds this screen's category
			// dialog rather than one left by the previous screen.
			ShadowAlertDialog.reset();
			@SuppressWarnings("unchecked")
			final Activity screen = open((Class<? extends Activity>) s[0]);
			final PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById((Integer) s[1]);
			final ListAdapter adapter = rows(lv.getRefreshableView());
			waitFor("the first page", () -> adapter.getCount() == 2);
			String sales = (String) s[5], rating = (String) s[6];
			assertEquals(firstPage(sales), afterChange(adapter, () -> click(screen, (Integer) s[2])));
			assertEquals(sales, afterChange(adapter, () -> pull(lv)));
			assertEquals(firstPage(sales), afterChange(adapter, () -> click(screen, (Integer) s[2])));
			assertEquals(firstPage(rating), afterChange(adapter, () -> click(screen, (Integer) s[3])));
			assertEquals(rating, afterChange(adapter, () -> pull(lv)));

			// The pull inside this action comes before any category is picked. It must not add
			// rows, so the first change seen is the picked category's single row, s[8].
			assertEquals(s[8], afterChange(adapter, () -> {
				// a pull before the categories are in, or one is picked, asks nothing
				screen.findViewById((Integer) s[4]).performClick();
				pull(lv);
				waitFor("the category dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
				ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
				assertEquals(s[7], items.getAdapter().getItem(0) + " " + items.getAdapter().getItem(1));
				assertEquals(2, items.getAdapter().getCount());
				items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
			}));
			// A pull after a category is picked still notifies the list, but the list holds only
			// that row.
			assertEquals(s[8], afterChange(adapter, () -> pull(lv)));
		}
	}

	@Test
	public void aPageStillOnItsWayJoinsTheListThatAskedForIt() {
		// screen, list, sales, rating; the first rating page
		Object[][] screens = {
				{HomeBaojianActivity.class, R.id.baojian_lv, R.id.baojian_xiaoliang_bt, R.id.baojian_pingjia_bt, "101 103"},
				{HomeSPAActivity.class, R.id.spa_lv, R.id.spa_xiaoliang_bt, R.id.spa_pingjia_bt, "203 201"},
				{HomeZhongyiActivity.class, R.id.zhongyi_lv, R.id.zhongyi_xiaoliang_bt, R.id.zhongyi_pingjia_bt, "302 301"},
				{HomeZuDi.class, R.id.zudi_lv, R.id.zudi_xiaoliang_bt, R.id.zudi_pingjia_bt, "402 401"}};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			final Activity screen = open((Class<? extends Activity>) s[0]);
			final ListAdapter adapter = rows(((PullToRefreshListView) screen.findViewById((Integer) s[1])).getRefreshableView());
			waitFor("the first page", () -> adapter.getCount() == 2);
			// rating tapped before the sales page is in
			screen.findViewById((Integer) s[2]).performClick();
			// Two changes are awaited: the sales answer arriving late, then the rating page. Only
			// the rating's first page shows, so the late sales rows stay out of the rating list.
			assertEquals(s[4], afterChanges(adapter, 2, () -> click(screen, (Integer) s[3])));
		}

		// a distance page pulled just before a tap on sales joins the distance list, nearest first
		double lat = Ymappa_application.latitude, lng = Ymappa_application.longitude;
		// From this position, 103 is the nearest of the three technicians.
		Ymappa_application.latitude = 39.86;
		Ymappa_application.longitude = 116.35;
		try {
			final HomeBaojianActivity screen = open(HomeBaojianActivity.class);
			PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.baojian_lv);
			final ListAdapter adapter = rows(lv.getRefreshableView());
			waitFor("the first page", () -> adapter.getCount() == 2);
			pull(lv);
			// The pull asks for distance page two before the tap on sales. The list is notified
			// twice and ends on the sales first page.
			assertEquals("102 101", afterChanges(adapter, 2, () -> click(screen, R.id.baojian_xiaoliang_bt)));
			click(screen, R.id.baojian_juli_bt);
			// Back on distance, the page pulled earlier has joined the list, and all three rows
			// are ordered nearest first.
			assertEquals("103 101 102", ids(adapter));
		} finally {
			Ymappa_application.latitude = lat;
			Ymappa_application.longitude = lng;
		}
	}

	@Test
	public void eachOtherCategoryScreenAsksItsOwnCategory() {
		// Each row holds the screen, its list, its category button, an id expected on the first
		// page, and the first entry of its category dialog.
		Object[][] screens = {{HomeSPAActivity.class, R.id.spa_lv, R.id.spa_class_bt, "201", "精油SPA"},
				{HomeZhongyiActivity.class, R.id.zhongyi_lv, R.id.zhongyi_class_bt, "301", "推拿正骨"},
				{HomeZuDi.class, R.id.zudi_lv, R.id.zudi_class_bt, "401", "足底按摩"}};
		for (Object[] s : screens) {
			ShadowAlertDialog.reset();
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<? extends Activity>) s[0]);
			final ListView list = ((PullToRefreshListView) screen.findViewById((Integer) s[1])).getRefreshableView();
			final ListAdapter adapter = rows(list);
			waitFor("the first page", () -> adapter.getCount() == 2);
			assertTrue(ids(adapter), ids(adapter).contains((String) s[3]));
			click(screen, (Integer) s[2]);
			waitFor("the category dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(s[4], ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
			String id = ((JiShi) adapter.getItem(0)).getId();
			// Position 1 of the outer adapter is data row 0 after the header, so the started id
			// must equal row 0's id.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			assertEquals(id, nextStarted().getStringExtra("id"));
		}
	}
}
