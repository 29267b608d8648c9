/*
 * Drives the payment screens the way a user would: each test makes a fresh user, opens PayActivity
 * with a booking built by BookingTest's helpers, clicks on to the coupon list, Alipay or balance
 * screen, and checks toasts, started screens and the order status that newestOrder reads back.
 * Setup the screens can't do, such as taking coupons, recharging or setting a pay password, is
 * posted straight to the backend with post. Every payment answers with the static BCPay.answer,
 * which starts unpaid; tests that need a paid result replace it, and unpaid() restores it after
 * each test. Robolectric does not pass a child screen's result back by itself, so the coupon tests
 * hand it to PayActivity with receiveResult.
 */
package com.vallador.www.ymappa;

import static com.vallador.www.ymappa.BookingTest.booking;
import static com.vallador.www.ymappa.BookingTest.freshUser;
import static com.vallador.www.ymappa.BookingTest.newestOrder;
import static com.vallador.www.ymappa.BookingTest.pay;
import static com.vallador.www.ymappa.BookingTest.started;
import static com.vallador.www.ymappa.BookingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCResult;

import com.vallador.www.ymappa.alipay.PayalibabaActivity;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.ui.HelpActivity;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.MoKaActivity;
import com.vallador.www.ymappa.ui.PayActivity;
import com.vallador.www.ymappa.ui.PayFinishActivity;
import com.vallador.www.ymappa.ui.YuEActivity;
import com.vallador.www.ymappa.ui.YueMoQuanActivity;
import com.vallador.www.ymappa.util.HttpUtil;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.time.LocalDate;
import java.util.Arrays;

/** Paying a booking: PayActivity with its coupon, WeChat, Alipay and the balance (摩卡). */
public class PaymentTest extends AppTest {
	/** 吴涛's 足底按摩, 98 元. */
	private static final Bundle FOOT = booking("401", "98", "4011", "足底按摩", "60");
	/**
	 * LocalDate prints as yyyy-MM-dd, so this has the yyyy-MM-dd HH:mm:ss form of booking times;
	 * tomorrow keeps the slot in the future whatever hour the tests run.
	 */
	private static final String TIME = LocalDate.now().plusDays(1) + " 11:00:00";

	/**
	 * Read once at class load, before any test changes it, so unpaid() has the unpaid answer to
	 * put back.
	 */
	private static final BCResult UNPAID = BCPay.answer;
	/**
	 * Posting a coupon id here gives that coupon to the user named by userId.
	 */
	private static final String TAKE = "http://203.0.113.10/rest/services/app/ldxmojuansave/save";

	@After
	public void unpaid() {
		// Runs after every test, failed ones too, so a paid answer set by one test can't turn the
		// next test's payment into a success.
		BCPay.answer = UNPAID;
	}

	@Test
	public void aCouponLowersWhatIsDue() throws Exception {
		// Each test works on its own new user, so the coupons, orders and balance it checks are
		// only its own.
		String user = freshUser();
		// Three coupons are taken, so the list below must filter them by project rather than show
		// all.
		for (String coupon : new String[] {"501", "502", "503"}) {
			post(TAKE, "moquanId", coupon, "userId", user);
		}
		Bundle booking = booking("101", "168", "1011", "全身保健", "60");
		// Two people at 168 each: the total is 168 × 2 = 336, shown as the double 336.0.
		booking.putString("count", "2");
		PayActivity pay = open(PayActivity.class, pay(booking, TIME));
		assertEquals("336.0", text(pay, R.id.pay_totalmoney));
		assertEquals("336.0元", text(pay, R.id.pay_should_tv));

		click(pay, R.id.pay_user_yuemoquan_rl);
		// started returns the Intent PayActivity launched; the same Intent opens the list and is
		// later passed to receiveResult as the request.
		Intent coupons = started(YueMoQuanActivity.class);
		YueMoQuanActivity list = open(YueMoQuanActivity.class, coupons);
		ListView lv = (ListView) list.findViewById(R.id.yue_mo_quan_lv);
		// The list fills only after the server answers, so the test polls instead of reading the
		// adapter at once.
		waitFor("the coupons", () -> lv.getAdapter().getCount() > 0);
		// its coupons for this project: 501 (all projects) and 502, not 503 (精油SPA)
		assertEquals("全部项目\n有效期至2099-12-31\n20元\n全身保健\n有效期至2099-12-31\n30元\n",
				shown(lv.getAdapter().getView(0, null, lv)) + shown(lv.getAdapter().getView(1, null, lv)));
		// The help link is checked on the way: it must start HelpActivity.
		click(list, R.id.yue_mo_quan_help);
		started(HelpActivity.class);
		// Row 1 is coupon 502, worth 30 元.
		pick(lv, 1);
		// The list sets result code 106 once the coupon is accepted, so waiting on it also waits
		// for that check.
		waitFor("the coupon's value", () -> shadowOf(list).getResultCode() == 106);
		shadowOf(pay).receiveResult(coupons, 106, shadowOf(list).getResultIntent());
		// 336.0 minus the 30 元 coupon gives 306.0.
		waitFor("what is due", () -> text(pay, R.id.pay_should_tv).equals("306.0元"));
		assertEquals("-30元", text(pay, R.id.pay_yuemoquan_text));
	}

	@Test
	public void anExpiredCouponIsRefusedAndAtLeastOneFenStaysDue() throws Exception {
		String user = freshUser();
		// 501 is the 20 元 coupon for all projects; 503 is the one the list shows but refuses.
		post(TAKE, "moquanId", "501", "userId", user);
		post(TAKE, "moquanId", "503", "userId", user);
		// a price below the 20 元 coupon
		PayActivity pay = open(PayActivity.class, pay(booking("201", "15", "2011", "精油SPA", "90"), TIME));
		click(pay, R.id.pay_user_yuemoquan_rl);
		Intent coupons = started(YueMoQuanActivity.class);
		YueMoQuanActivity list = open(YueMoQuanActivity.class, coupons);
		ListView lv = (ListView) list.findViewById(R.id.yue_mo_quan_lv);
		// Exactly two rows: 501 because it covers all projects, 503 because it is for 精油SPA, the
		// booked project.
		waitFor("the coupons", () -> lv.getAdapter().getCount() == 2);
		// Picking the second row, 503, must only toast a refusal and leave the list's result
		// unset.
		pick(lv, 1);
		waitFor("the refusal", () -> "抱歉，该摩券不可用".equals(toast()));
		// 0 is RESULT_CANCELED, the code an Activity keeps when it never calls setResult.
		assertEquals(0, shadowOf(list).getResultCode());
		pick(lv, 0);
		waitFor("the coupon's value", () -> shadowOf(list).getResultCode() == 106);
		shadowOf(pay).receiveResult(coupons, 106, shadowOf(list).getResultIntent());
		// 15 − 20 would be −5 元; what is due is held at 0.01元, one fen, instead of zero or less.
		waitFor("what is due", () -> text(pay, R.id.pay_should_tv).equals("0.01元"));
	}

	@Test
	public void eachPayMethodSavesTheOrderThenPaysOrHandsOn() {
		String user = freshUser();
		PayActivity pay = open(PayActivity.class, pay(FOOT, TIME));
		// With the unpaid answer in place, choosing WeChat saves the order, gets a failed payment
		// and cancels it.
		click(pay, R.id.pay_methord_weixin);
		waitFor("the cancellation", () -> "订单已取消".equals(toast()));
		started(HomeActivity.class);
		// Status "0" is a cancelled order.
		assertEquals("0", newestOrder(user).optString("orderstatus"));

		// a booking the server does not save is not handed on to pay
		click(open(PayActivity.class, pay(booking("999", "98", "9991", "足底按摩", "60"), TIME)), R.id.pay_choose_alipay);
		// Only this call's order may start PayalibabaActivity; the 999 booking above must not have
		// started one.
		Intent alipay = alipayOrder();
		// One assertion over all fields: the newest order's id as prepayId, status "2" for saved
		// but unpaid, money 98.0, isWho 1 and the project name.
		assertEquals(newestOrder(user).optString("id") + " 2 98.0 1 足底按摩", alipay.getStringExtra("prepayId") + " "
				+ newestOrder(user).optString("orderstatus") + " " + alipay.getStringExtra("money") + " "
				+ alipay.getIntExtra("isWho", 0) + " " + alipay.getStringExtra("project_name"));
		// A third order, through the balance choice; its prepayId is again the newest order and
		// its userId the test's user.
		Intent moka = mokaOrder(FOOT);
		assertEquals(newestOrder(user).optString("id") + " " + user,
				moka.getStringExtra("prepayId") + " " + moka.getStringExtra("userId"));
	}

	@Test
	public void alipayPaidMarksTheOrderPaidUnpaidCancelsIt() {
		String user = freshUser();
		PayalibabaActivity alipay = open(PayalibabaActivity.class, alipayOrder());
		assertEquals("足底按摩 98.0元", text(alipay, R.id.pay_alibaba_name) + " " + text(alipay, R.id.pay_alibaba_money));
		click(alipay, R.id.pay_alibaba_bt);
		waitFor("the cancellation", () -> "订单已取消".equals(toast()));
		started(HomeActivity.class);
		assertEquals("0", newestOrder(user).optString("orderstatus"));

		// A new order, since the first one is now cancelled.
		alipay = open(PayalibabaActivity.class, alipayOrder());
		BCPay.answer = new BCResult(true, "用户支付已成功");
		click(alipay, R.id.pay_alibaba_bt);
		waitFor("the payment", () -> "支付成功".equals(toast()));
		started(HomeActivity.class);
		assertEquals("1", newestOrder(user).optString("orderstatus"));
	}

	@Test
	public void alipayRechargeIsRecordedOnlyWhenPaid() {
		freshUser();
		// A recharge has no order, so prepayId is empty; jin_e_id picks the recharge tier and
		// isWho marks this as a recharge rather than an order payment.
		Intent recharge = new Intent(app(), PayalibabaActivity.class).putExtra("money", "100")
				.putExtra("project_name", "摩卡充值").putExtra("prepayId", "").putExtra("jin_e_id", "1")
				.putExtra("isWho", NetData.CHONGZHI_ALI).putExtra("password", "123456");
		PayalibabaActivity alipay = open(PayalibabaActivity.class, recharge);
		click(alipay, R.id.pay_alibaba_bt);
		waitFor("the failure", () -> "支付宝支付失败".equals(toast()));
		// A failed payment records nothing: the new user's balance is still 0.0元.
		assertEquals("0.0元", balance());

		BCPay.answer = new BCResult(true, "用户支付已成功");
		click(alipay, R.id.pay_alibaba_bt);
		waitFor("the recharge", () -> "充值成功".equals(toast()));
		started(HomeActivity.class);
		// Tier 1 pays 100 and credits 120.0, 20 元 more than paid.
		assertEquals("120.0元", balance());
	}

	@Test
	public void mokaPaysTheOrderFromTheBalance() throws Exception {
		String user = freshUser();
		// A pay password must exist so MoKaActivity asks for it rather than for a new one.
		post(NetData.zhifumimaxiugai, "userId", user, "password", "654321");
		// Recharges tier 1 straight at the backend, giving 120 元 without a payment screen.
		post(NetData.mokachongzhi, "userid", user, "czjeid", "1", "checktype", "1");
		MoKaActivity moka = open(MoKaActivity.class, mokaOrder(FOOT));
		type(moka, R.id.moka_password, "654321");
		click(moka, R.id.moka_okcommit_bt);
		waitFor("the payment", () -> "支付成功".equals(toast()));
		started(HomeActivity.class);
		assertEquals("1", newestOrder(user).optString("orderstatus"));
		// 120 recharged, 98 paid
		assertEquals("22.0元", balance());
	}

	@Test
	public void mokaAsksForAPasswordFirstAndRefusesAWrongOneOrATooSmallBalance() throws Exception {
		String user = freshUser();
		post(NetData.mokachongzhi, "userid", user, "czjeid", "1", "checktype", "1");
		// 148 元 due, 120 in the balance
		MoKaActivity moka = open(MoKaActivity.class, mokaOrder(booking("401", "148", "4012", "足底按摩加长", "90")));
		View setPassword = moka.findViewById(R.id.password_ll);
		// The screen picks its fields only after the backend says whether a pay password exists,
		// so the test waits.
		waitFor("the set-password fields", () -> setPassword.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, moka.findViewById(R.id.moka_password).getVisibility());
		type(moka, R.id.moka_set_password, "654321");
		type(moka, R.id.moka_oko_set_password, "654320");
		click(moka, R.id.moka_okcommit_bt);
		// Checked right after the click with no wait: the mismatch is reported before anything is
		// sent.
		assertEquals("请两次输入相同的支付密码", toast());
		type(moka, R.id.moka_oko_set_password, "654321");
		click(moka, R.id.moka_okcommit_bt);
		// The password is saved, then payment is refused since 120 元 < 148 元.
		waitFor("the refusal", () -> "余额不足".equals(toast()));
		// Once a password exists the set-password fields hide, and the next try goes through
		// moka_password.
		assertEquals(View.GONE, setPassword.getVisibility());

		type(moka, R.id.moka_password, "111111");
		click(moka, R.id.moka_okcommit_bt);
		waitFor("the refusal", () -> "密码错误".equals(toast()));
		// A refused payment leaves the order at "2", saved but unpaid, and the balance at 120.0元.
		assertEquals("2", newestOrder(user).optString("orderstatus"));
		assertEquals("120.0元", balance());
	}

	@Test
	public void payFinishOpensWithItsMenu() {
		PayFinishActivity finish = open(PayFinishActivity.class);
		RoboMenu menu = new RoboMenu(finish);
		// For the options panel this runs the Activity's onCreateOptionsMenu into the RoboMenu and
		// is true when the menu is to be shown.
		assertTrue(finish.getWindow().getCallback().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
	}

	/** An order saved through PayActivity's Alipay choice: the extras it hands PayalibabaActivity. */
	private static Intent alipayOrder() {
		PayActivity pay = open(PayActivity.class, pay(FOOT, TIME));
		click(pay, R.id.pay_choose_alipay);
		// The Intent PayActivity started; callers read its extras or open PayalibabaActivity with
		// it.
		return started(PayalibabaActivity.class);
	}

	/** An order saved through PayActivity's balance choice. */
	private static Intent mokaOrder(Bundle booking) {
		PayActivity pay = open(PayActivity.class, pay(booking, TIME));
		click(pay, R.id.pay_methord_moka);
		return started(MoKaActivity.class);
	}

	/** The user's balance as YuEActivity shows it. */
	private static String balance() {
		YuEActivity yue = open(YuEActivity.class);
		// The field ends in 元 only once the balance has come back from the server.
		waitFor("the balance", () -> text(yue, R.id.yu_e_yu_e).endsWith("元"));
		return text(yue, R.id.yu_e_yu_e);
	}

	private static void pick(ListView lv, int pos) {
		// The row view is taken straight from the adapter; the position doubles as the row id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static void post(String url, String... pairs) throws Exception {
		// pairs alternate name and value; with an odd count the last name is dropped by the
		// integer division.
		BasicNameValuePair[] p = new BasicNameValuePair[pairs.length / 2];
		for (int i = 0; i < p.length; i++) {
			p[i] = new BasicNameValuePair(pairs[2 * i], pairs[2 * i + 1]);
		}
		// Sent through the app's own HttpUtil, the same way its screens post.
		HttpUtil.doPost(url, Arrays.asList(p));
	}
}
