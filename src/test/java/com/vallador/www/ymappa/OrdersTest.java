/*
 * Covers the orders tab of HomeActivity, the two order detail screens and rating against the test
 * backend. The helpers chain together: ordersTab opens the tab and waits for a minimum row count,
 * row maps an order id to its list position, and openRow taps that position and asserts which
 * activity the tap starts. Most tests use the preset USER account, which has at least four orders.
 * The rating test instead books and pays a fresh user's own order through bookAndPay, with BCPay's
 * static answer swapped in only for that payment. freshUser and started come from BookingTest.
 */
package com.vallador.www.ymappa;

import static com.vallador.www.ymappa.BookingTest.freshUser;
import static com.vallador.www.ymappa.BookingTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCResult;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallador.www.ymappa.bean.Order;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.HomePingjiaActivity;
import com.vallador.www.ymappa.ui.JishiActivity;
import com.vallador.www.ymappa.ui.LoginActivity;
import com.vallador.www.ymappa.ui.OrderDetailActivity;
import com.vallador.www.ymappa.ui.OrderDetailFinishActivity;
import com.vallador.www.ymappa.ui.PayActivity;
import com.vallador.www.ymappa.ui.PinjiaActivity;
import com.vallador.www.ymappa.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The orders tab, an order's detail, rating it and a finished order's screen. */
public class OrdersTest extends AppTest {

	@Test
	public void ordersTabLoggedOutOpensLoginAndComingBackShowsHome() {
		// Keeping the controller lets the test drive the lifecycle itself after the login screen
		// has been started.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		click(c.get(), R.id.bottom_order_bt);
		started(LoginActivity.class);
		// Leaving HomeActivity and coming back while still logged out must fall back to the home
		// tab: the orders list is gone and the home pager is back.
		c.pause().stop().restart().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(c.get().findViewById(R.id.order_lv));
		assertNotNull(c.get().findViewById(R.id.home_fragment_vp));
	}

	@Test
	public void ordersTabListsTheOrdersNewestFirstWithBadgesAndOpensTheRightScreen() {
		login(USER);
		ListView lv = ordersTab(open(HomeActivity.class), 4);
		// Each id must be strictly smaller than the one above it, so the list runs newest first
		// with no repeated order.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			assertTrue(id(lv, i - 1) > id(lv, i));
		}
		assertTrue(row(lv, "4") < row(lv, "3") && row(lv, "2") < row(lv, "1"));
		// Each state has its own badge drawable, read from the background of the row's status
		// view.
		assertEquals(R.drawable.intuikuan, badge(lv, row(lv, "4")));
		assertEquals(R.drawable.yiquxiao, badge(lv, row(lv, "3")));
		assertEquals(R.drawable.daipingjia, badge(lv, row(lv, "2")));
		assertEquals(R.drawable.yiwancheng, badge(lv, row(lv, "1")));
		// The row view is built afresh with getView, and its shown text puts the technician's line
		// before the project's line.
		assertTrue(shown(lv.getAdapter().getView(row(lv, "2"), null, lv)).contains("陈静\n精油SPA\n"));

		// Order 2 is the one awaiting a rating, so its row opens OrderDetailActivity; the other
		// three open the finished-order screen.
		Intent toRate = openRow(lv, "2", OrderDetailActivity.class);
		assertEquals("YM20250610002", ((Order) toRate.getSerializableExtra("ORDER")).getOrderNumber());
		for (String other : new String[] {"1", "3", "4"}) {
			Intent finished = openRow(lv, other, OrderDetailFinishActivity.class);
			assertEquals(other, ((Order) finished.getSerializableExtra("ORDER")).getId());
		}
	}

	@Test
	public void orderDetailShowsTheOrderAndOpensRatingWithTheSameExtras() {
		login(USER);
		Intent intent = openRow(ordersTab(open(HomeActivity.class), 4), "2", OrderDetailActivity.class);
		OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
		String screen = shown(detail.getWindow().getDecorView());
		for (String field : new String[] {"陈静", "精油SPA", "YM20250610002", "90分钟", "268.0元", "298元", "2025-06-10 19:30:00",
				"张先生", "北京市朝阳区建国路88号"}) {
			assertTrue(field, screen.contains(field));
		}
		click(detail, R.id.pingjia_order_detail);
		Intent rate = started(PinjiaActivity.class);
		// The rating screen receives the same extra keys as the detail screen, so the order passes
		// through to it.
		assertEquals(intent.getExtras().keySet(), rate.getExtras().keySet());
		assertEquals("2", ((Order) rate.getSerializableExtra("ORDER")).getId());
	}

	@Test
	public void ratingPostsTheCommentAndCheckedScoresAndTheOrderTurnsRated() throws Exception {
		// A fresh user has no orders of its own, so the single order booked here is the row waited
		// for at position 0.
		String phone = freshUser();
		bookAndPay(phone);
		ListView lv = ordersTab(open(HomeActivity.class), 1);
		assertEquals(R.drawable.daipingjia, badge(lv, 0));
		String order = id(lv, 0) + "";
		OrderDetailActivity detail = open(OrderDetailActivity.class, openRow(lv, order, OrderDetailActivity.class));
		click(detail, R.id.pingjia_order_detail);
		PinjiaActivity rate = open(PinjiaActivity.class, started(PinjiaActivity.class));
		// Two, four and five boxes are checked in the three groups, matching the 2.0, 4.0 and 5.0
		// averages asserted below.
		check(rate, R.id.zhuanye_check1, R.id.zhuanye_check2);
		check(rate, R.id.goutong_check1, R.id.goutong_check2, R.id.goutong_check3, R.id.goutong_check4);
		check(rate, R.id.shoushi_check1, R.id.shoushi_check2, R.id.shoushi_check3, R.id.shoushi_check4,
				R.id.shoushi_check5);
		// Adding the phone makes the comment unique, so it can be found in the technician's
		// comment list.
		String comment = "力道正好 " + phone;
		((EditText) rate.findViewById(R.id.pingjia_et)).setText(comment);
		click(rate, R.id.pingjia_bt_cimmit);
		waitFor("the rating", () -> "提交成功".equals(toast()));
		started(HomeActivity.class);
		// a second tap sends the same scores again
		ShadowToast.reset();
		click(rate, R.id.pingjia_bt_cimmit);
		waitFor("the second rating", () -> "提交成功".equals(toast()));
		started(HomeActivity.class);

		// technician 103 has no other comments, so its averages are these ratings' scores
		JSONObject tech = new JSONObject(HttpUtil.doGet(NetData.jishi_detail + "103")).getJSONObject("userdata");
		// Both ratings carry the same scores, so the averages equal those scores however many
		// ratings are counted.
		assertEquals("2.0 4.0 5.0", tech.getString("zhuanye") + " " + tech.getString("goutong") + " "
				+ tech.getString("shoushi"));
		Intent comments = new Intent(app(), HomePingjiaActivity.class).putExtra("pingjia_id", "103");
		final ListView clv = ((PullToRefreshListView) open(HomePingjiaActivity.class, comments)
				.findViewById(R.id.home_pingjia_lv)).getRefreshableView();
		waitFor("the comment", () -> rows(clv).contains(comment));
		assertTrue(rows(clv).contains(phone));

		// After rating, the same order shows the completed badge and opens the finished screen.
		ListView after = ordersTab(open(HomeActivity.class), 1);
		assertEquals(R.drawable.yiwancheng, badge(after, row(after, order)));
		openRow(after, order, OrderDetailFinishActivity.class);
	}

	@Test
	public void finishedOrderShowsItsStateBooksAgainAndShares() {
		login(USER);
		ListView lv = ordersTab(open(HomeActivity.class), 4);
		// Each pair is an order id and the state text its finished screen must show; the loop
		// leaves finish on order 4, whose fields are checked next.
		String[][] states = {{"1", "已完成"}, {"3", "已取消"}, {"4", "已退款"}};
		OrderDetailFinishActivity finish = null;
		for (String[] state : states) {
			finish = open(OrderDetailFinishActivity.class, openRow(lv, state[0], OrderDetailFinishActivity.class));
			assertEquals(state[1], text(finish, R.id.order_state2));
		}
		String screen = shown(finish.getWindow().getDecorView());
		for (String field : new String[] {"孙国栋", "推拿正骨", "YM20250620004", "60分钟", "218.0元", "218元", "张先生"}) {
			assertTrue(field, screen.contains(field));
		}
		// Opened without an Intent, the finished screen still shows the last order opened, order
		// 4.
		OrderDetailFinishActivity again = open(OrderDetailFinishActivity.class);
		assertEquals("已退款", text(again, R.id.order_state2));
		assertEquals("孙国栋", text(again, R.id.detail_finish_name));
		assertEquals("YM20250620004", text(again, R.id.order_detail_finish_number));
		assertEquals("2025-06-20 15:00:00", text(again, R.id.order_detail_finish_yuyue_time));

		// Booking again hands over the order's technician id, with isWho set to 1.
		click(again, R.id.finish_order_detail);
		Intent book = started(JishiActivity.class);
		assertEquals("301", book.getStringExtra("id"));
		assertEquals(1, book.getIntExtra("isWho", 0));

		// Sharing wraps an ACTION_SEND text Intent in a chooser, so the send Intent is read from
		// EXTRA_INTENT.
		click(again, R.id.order_detail_finish_shear);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("约摩的上门按摩服务"));
	}

	/** Books technician 103's 全身保健 and pays it by WeChat, from the pay step YuyueActivity opens. */
	private static void bookAndPay(String phone) {
		Intent booking = new Intent(app(), PayActivity.class).putExtra("price", "188").putExtra("jishi_id", "103")
				.putExtra("jishi_number", "13900000103").putExtra("project_name", "全身保健")
				.putExtra("project_id", "1031").putExtra("count", "1").putExtra("name", "王先生")
				.putExtra("adress", "北京市海淀区中关村1号").putExtra("phone", phone).putExtra("time", "2099-01-01 10:00:00");
		PayActivity pay = open(PayActivity.class, booking);
		// BCPay.answer is static; it is replaced only for the WeChat tap and restored in finally,
		// so a failing click cannot leave a paid answer for later tests.
		BCResult unpaid = BCPay.answer;
		BCPay.answer = new BCResult(true, "用户支付已成功");
		try {
			click(pay, R.id.pay_methord_weixin);
			started(HomeActivity.class);
		} finally {
			BCPay.answer = unpaid;
		}
	}

	/**
	 * The rows arrive asynchronously, so the count is polled; the adapter may hold more rows than
	 * atLeast.
	 */
	private static ListView ordersTab(HomeActivity home, int atLeast) {
		click(home, R.id.bottom_order_bt);
		final ListView lv = (ListView) home.findViewById(R.id.order_lv);
		waitFor("the orders", () -> lv.getAdapter().getCount() >= atLeast);
		return lv;
	}

	private static int id(ListView lv, int pos) {
		// The bean keeps ids as strings, and parsing them makes comparisons numeric, so 10 ranks
		// above 9.
		return Integer.parseInt(((Order) lv.getAdapter().getItem(pos)).getId());
	}

	private static int row(ListView lv, String orderId) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (orderId.equals(id(lv, i) + "")) {
				return i;
			}
		}
		// fail throws, so the -1 is never returned; it only completes the method under Java's
		// return rules.
		fail("no order " + orderId);
		return -1;
	}

	private static int badge(ListView lv, int pos) {
		// The badge is the status view's background, whose source resource id Robolectric's shadow
		// records.
		return shadowOf(lv.getAdapter().getView(pos, null, lv).findViewById(R.id.order_statu).getBackground())
				.getCreatedFromResId();
	}

	/** Taps the order's row; it must start that screen. */
	private static Intent openRow(ListView lv, String orderId, Class<?> screen) {
		int pos = row(lv, orderId);
		// The position is passed as the id too; the next started Intent must then name the
		// expected screen.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		return started(screen);
	}

	private static void check(PinjiaActivity a, int... boxes) {
		for (int box : boxes) {
			((CheckBox) a.findViewById(box)).setChecked(true);
		}
	}

	/**
	 * Joins the shown text of every row, so a substring check can find a comment anywhere in the
	 * list.
	 */
	private static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(shown(lv.getAdapter().getView(i, null, lv)));
		}
		return sb.toString();
	}
}
