/*
 * Runs the account screens against the backend: SMS login and its refusals, the disclaimer, the My
 * tab before and after login, the balance screen and its buttons, recharge tiers with the payment
 * password check, a failed and a paid payment, and the recharge records. Helpers open a screen,
 * wait for its asynchronous data and read back what it shows. The balance and records are read
 * from fresh screens, so they reflect the server's state.
 */
package com.vallador.www.ymappa;

import static com.vallador.www.ymappa.BookingTest.freshUser;
import static com.vallador.www.ymappa.BookingTest.started;
import static com.vallador.www.ymappa.BookingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCResult;

import com.vallador.www.ymappa.alipay.PayalibabaActivity;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.ui.ChongzhiActivity;
import com.vallador.www.ymappa.ui.Chongzhi_JilvActivity;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.LoginActivity;
import com.vallador.www.ymappa.ui.YuEActivity;
import com.vallador.www.ymappa.ui.YueMoQuanActivity;
import com.vallador.www.ymappa.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, the My tab, the balance, recharge and its records. */
public class AccountTest extends AppTest {
	/**
	 * The payment answer in force at class load, put back after each test so a test that makes
	 * payments succeed does not affect the next.
	 */
	private static final BCResult UNPAID = BCPay.answer;
	/**
	 * 139 plus the last eight digits of the clock in milliseconds, e.g. a clock ending in 12345678
	 * gives 13912345678, so each run logs in as a new number.
	 */
	private final String phone = String.format("139%08d", System.currentTimeMillis() % 100000000);

	@After
	public void unpaid() {
		BCPay.answer = UNPAID;
	}

	@Test
	public void loginWithTheSmsCodeRegistersStoresTheUserAndCloses() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_phonenumber, phone);
		click(login, R.id.login_phone_bt);
		type(login, R.id.login_yzm, smsCode());
		click(login, R.id.login_login);
		// Closing comes from an asynchronous reply, so the test waits for it instead of asserting
		// at once.
		waitFor("the login", login::isFinishing);
		assertEquals("登录成功", toast());
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals(phone, prefs().getString("user", null));
		// the server knows the user now: it has a balance
		assertEquals("0.0元", balance());
	}

	@Test
	public void loginRefusesAnEmptyPhoneAndAWrongCodeAndStoresNothing() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_phone_bt);
		assertEquals("请输入手机号码", toast());
		// Reset so the next assertion reads a toast from the login button, not the one just shown.
		ShadowToast.reset();
		click(login, R.id.login_login);
		assertEquals("请输入手机号码", toast());

		type(login, R.id.login_phonenumber, phone);
		click(login, R.id.login_phone_bt);
		assertEquals("验证码已发送", toast());
		// Adds one to the numeric code, so it is always wrong, e.g. 4821 becomes 4822.
		type(login, R.id.login_yzm, String.valueOf(Integer.parseInt(smsCode()) + 1));
		click(login, R.id.login_login);
		assertEquals("验证码错误", toast());
		assertFalse(login.isFinishing());
		assertFalse(prefs().contains("isLogin"));
		assertFalse(prefs().contains("user"));
	}

	@Test
	public void disclaimerOpensAndItsBackClosesIt() {
		click(open(LoginActivity.class), R.id.login_mianzeshengming);
		// The disclaimer is built from the intent the login screen started, as the app would open
		// it.
		YueMoMShengmingActivity disclaimer = open(YueMoMShengmingActivity.class, started(YueMoMShengmingActivity.class));
		assertTrue(text(disclaimer, R.id.mianzeshengming_tv).startsWith("《免责声明》"));
		click(disclaimer, R.id.mianzeshengming_back);
		assertTrue(disclaimer.isFinishing());
	}

	@Test
	public void myTabOffersLoginThenShowsThePhoneAndOpensItsRows() {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		click(home, R.id.bottom_my_bt);
		// With nobody logged in, the My tab itself starts LoginActivity; started consumes that
		// start so the next check sees only the button's.
		started(LoginActivity.class);
		View loginButton = home.findViewById(R.id.my_fragment_login);
		assertEquals(View.VISIBLE, loginButton.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.my_fragment_login_id).getVisibility());
		click(home, R.id.my_fragment_login);
		started(LoginActivity.class);

		login(USER);
		// Cycling the lifecycle lets the tab re-read the login now in preferences; idling runs
		// what resume posted.
		c.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, loginButton.getVisibility());
		assertEquals(USER, text(home, R.id.my_fragment_login_id));
		click(home, R.id.my_fragment_ye);
		started(YuEActivity.class);
		click(home, R.id.my_fragment_ymq);
		assertEquals(USER, started(YueMoQuanActivity.class).getStringExtra("id"));
	}

	@Test
	public void balanceComesFromTheServerAndItsButtonsOpenRechargeRecordsAndACall() {
		freshUser();
		YuEActivity yue = open(YuEActivity.class);
		// A fresh user's balance is 0.0.
		waitFor("the balance", () -> "0.0元".equals(text(yue, R.id.yu_e_yu_e)));
		click(yue, R.id.yu_e_chongzhi_bt);
		started(ChongzhiActivity.class);
		click(yue, R.id.yu_e_jilv);
		started(Chongzhi_JilvActivity.class);
		click(yue, R.id.yu_e_lianxikefu_bt);
		// Only action and scheme are checked, not the number.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
	}

	@Test
	public void rechargeNeedsATierAndTheRightPasswordThenGoesToAlipay() {
		login(USER);
		ChongzhiActivity recharge = open(ChongzhiActivity.class);
		ListView tiers = tiers(recharge);
		assertEquals(3, tiers.getAdapter().getCount());
		assertEquals("充值100元 送20元\n", shown(tiers.getAdapter().getView(0, null, tiers)));
		click(recharge, R.id.chongzhi_weixin);
		assertEquals("请选择充值的面额", toast());

		// Selects the first tier, 100 with 20 bonus.
		tiers.performItemClick(tiers.getAdapter().getView(0, null, tiers), 0, 0);
		click(recharge, R.id.chongzhi_weixin);
		// Checked among all toasts shown, since the server's refusal follows and becomes the
		// latest.
		assertTrue(ShadowToast.showedToast("请输入摩卡密码"));
		waitFor("the refusal", () -> "摩卡密码错误请重新输入".equals(toast()));
		ShadowToast.reset();
		type(recharge, R.id.chongzhipassword, "000000");
		click(recharge, R.id.chongzhi_weixin);
		waitFor("the refusal", () -> "摩卡密码错误请重新输入".equals(toast()));

		type(recharge, R.id.chongzhipassword, "123456");
		click(recharge, R.id.chongzhi_zhifubao);
		Intent alipay = started(PayalibabaActivity.class);
		assertEquals(NetData.CHONGZHI_ALI, alipay.getIntExtra("isWho", 0));
		assertEquals("100.0", alipay.getStringExtra("money"));
		assertEquals("1", alipay.getStringExtra("jin_e_id"));
	}

	@Test
	public void wechatRechargeIsRecordedOnlyWhenPaid() throws Exception {
		// Sets this user's payment password directly on the server before the screen uses it.
		HttpUtil.doPost(NetData.zhifumimaxiugai, Arrays.asList(new BasicNameValuePair("userId", freshUser()),
				new BasicNameValuePair("password", "654321")));
		ChongzhiActivity recharge = open(ChongzhiActivity.class);
		ListView tiers = tiers(recharge);
		tiers.performItemClick(tiers.getAdapter().getView(0, null, tiers), 0, 0);
		type(recharge, R.id.chongzhipassword, "654321");
		click(recharge, R.id.chongzhi_weixin);
		waitFor("the failure", () -> "微信支付失败".equals(toast()));
		// The default payment answer fails, and the balance stays at zero.
		assertEquals("0.0元", balance());

		BCPay.answer = new BCResult(true, "用户支付已成功");
		click(recharge, R.id.chongzhi_weixin);
		waitFor("the recharge", () -> "充值成功".equals(toast()));
		started(HomeActivity.class);
		// 100 paid plus the 20 bonus of the chosen tier.
		assertEquals("120.0元", balance());
		assertTrue(records().startsWith("充值100元 送20元\n"));
	}

	@Test
	public void rechargeRecordsListNewestFirstWithTheirTime() {
		login(USER);
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日  HH:mm");
		// The later of the two fixed instants is listed first, each followed by its month, day and
		// time.
		assertEquals("充值200元 送50元\n" + format.format(new Date(1749945600000L)) + "\n" + "充值100元 送20元\n"
				+ format.format(new Date(1748736000000L)) + "\n", records());
	}

	/** The code the SMS stand-in sent, as its log shows it. */
	private String smsCode() {
		// Reads the newest log entry under tag SMSSDK; it must name this phone, and the code is
		// its text after the last space, e.g. an entry ending in " 4821" gives 4821.
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
		String last = sms.get(sms.size() - 1).msg;
		assertTrue(last.contains(phone));
		return last.substring(last.lastIndexOf(' ') + 1);
	}

	private static ListView tiers(ChongzhiActivity recharge) {
		final ListView lv = (ListView) recharge.findViewById(R.id.chongzhi_lv);
		// Tiers arrive asynchronously, so wait for the adapter to fill.
		waitFor("the tiers", () -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static String balance() {
		// A new screen each call, so the balance is read back from the server, not from an earlier
		// screen.
		YuEActivity yue = open(YuEActivity.class);
		waitFor("the balance", () -> text(yue, R.id.yu_e_yu_e).endsWith("元"));
		return text(yue, R.id.yu_e_yu_e);
	}

	/** What Chongzhi_JilvActivity lists, row after row. */
	private static String records() {
		final ListView lv = (ListView) open(Chongzhi_JilvActivity.class).findViewById(R.id.chongzhi_record_lv);
		// Waits for at least one record; a user with none would time out.
		waitFor("the records", () -> lv.getAdapter().getCount() > 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(shown(lv.getAdapter().getView(i, null, lv)));
		}
		return sb.toString();
	}

	private static SharedPreferences prefs() {
		// Same file the app stores its login in; mode 0 is MODE_PRIVATE.
		return app().getSharedPreferences("vallador", 0);
	}
}
