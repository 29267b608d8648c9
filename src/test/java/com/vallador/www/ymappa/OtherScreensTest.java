/*
 * Walks the remaining screens (theme shops, the SPA technician list, search, addresses with
 * booking, the activity coupon and recharge cards) through their UI, and checks both what they
 * show and what the backend then holds. Data comes from the test server asynchronously, so reads
 * go through waitFor, showsNames or said, and itemClick and pay idle the main looper after
 * tapping. New phone numbers come from fresh, and register posts them straight to the server,
 * which keeps each run's coupons, balance and addresses apart from numbers used before. The local
 * started adds an assert on the started activity's class to the inherited nextStarted.
 */
package com.vallador.www.ymappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.model.Jishi;
import com.vallador.www.ymappa.ui.AdressListActivity;
import com.vallador.www.ymappa.ui.ChongzhikaActivity;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.HomeThemeActivity;
import com.vallador.www.ymappa.ui.HuodongActivity;
import com.vallador.www.ymappa.ui.JishiActivity;
import com.vallador.www.ymappa.ui.LoginActivity;
import com.vallador.www.ymappa.ui.PayActivity;
import com.vallador.www.ymappa.ui.SearchActivity;
import com.vallador.www.ymappa.ui.ThemeJishiActivity;
import com.vallador.www.ymappa.ui.Theme_detail_Activity;
import com.vallador.www.ymappa.ui.TianjiaAddressActivity;
import com.vallador.www.ymappa.ui.WomenActivity;
import com.vallador.www.ymappa.ui.YueMoQuanActivity;
import com.vallador.www.ymappa.ui.YuyueActivity;
import com.vallador.www.ymappa.util.HttpUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Theme shops, the SPA screen, search, addresses, the activity coupon and recharge cards. */
public class OtherScreensTest extends AppTest {
	/**
	 * Counter mixed into fresh, so two numbers made in the same millisecond still differ.
	 */
	private static int count;

	@Test
	public void themeShopOpensItsDetailAndThePickedProjectsTechnicians() {
		HomeActivity home = open(HomeActivity.class);
		// Tapping the theme shop button stores the istheme flag before the shop list opens.
		click(home, R.id.home_zhutidian);
		HomeThemeActivity shops = open(HomeThemeActivity.class, started(HomeThemeActivity.class));
		assertTrue(app().getSharedPreferences("istheme", 0).getBoolean("istheme", false));
		ListView list = (ListView) shops.findViewById(R.id.app_picker_activity_list_view);
		waitFor("the shops", () -> list.getAdapter().getCount() == 2);
		// row returns the rendered text of one row, with its fields separated by newlines.
		String first = row(list, 0);
		assertTrue(first, first.contains("悦享养生馆\n北京市朝阳区建国路88号\n4.8km"));

		itemClick(list, 0);
		Theme_detail_Activity shop = open(Theme_detail_Activity.class, started(Theme_detail_Activity.class));
		LinearLayout photos = (LinearLayout) shop.findViewById(R.id.ztD_camare);
		// Photos are added as children of this layout once loaded, so their count is awaited
		// before the texts are read.
		waitFor("the shop's photos", () -> photos.getChildCount() == 3);
		assertEquals("悦享养生馆", text(shop, R.id.ztDDd_storeNAME));
		assertEquals("地址：北京市朝阳区建国路88号", text(shop, R.id.ztDDd_storeADD));
		assertEquals("电话：010-85550001", text(shop, R.id.ztDDd_storeTEL));
		assertEquals("专业养生推拿，环境雅致", text(shop, R.id.ztDDd_storeJJ).trim());
		ListView projects = (ListView) shop.findViewById(R.id.ztD_projectLIST);
		assertTrue(row(projects, 1).startsWith("精油SPA\n耗时:90分钟\n288元"));
		// Tapping the second project picks it, so the buy button passes that project's id on.
		projects.getAdapter().getView(1, null, projects).performClick();
		click(shop, R.id.ztD_yuyueBUY);
		Intent buy = started(ThemeJishiActivity.class);
		assertEquals("21", buy.getStringExtra("id_proj"));

		ThemeJishiActivity techs = open(ThemeJishiActivity.class, buy);
		ListView rows = ((PullToRefreshListView) techs.findViewById(R.id.app_activity_fenlei_jishi_list_view))
				.getRefreshableView();
		showsNames(rows, "陈静", "赵敏");
		// The review sort swaps the two technicians, and the orders sort gives the first order
		// back.
		click(techs, R.id.app_activity_fenlei_jishi_sort_review);
		showsNames(rows, "赵敏", "陈静");
		// After the review sort, position 1 is the second name shown, and the expected id belongs
		// to that technician.
		itemClick(rows, 1);
		assertEquals("203", started(JishiActivity.class).getStringExtra("id"));
		click(techs, R.id.app_activity_fenlei_jishi_sort_orders);
		showsNames(rows, "陈静", "赵敏");

		// The first shop list is still usable after the detail screen, so the second shop opens
		// its own detail, whose name loads asynchronously.
		itemClick(list, 1);
		Theme_detail_Activity second = open(Theme_detail_Activity.class, started(Theme_detail_Activity.class));
		waitFor("the second shop", () -> text(second, R.id.ztDDd_storeNAME).equals("静心足道"));
		assertEquals("地址：北京市西城区新街口外大街12号", text(second, R.id.ztDDd_storeADD));
		ListView secondProjects = (ListView) second.findViewById(R.id.ztD_projectLIST);
		assertTrue(row(secondProjects, 0).startsWith("足底按摩\n"));
		click(second, R.id.ztD_yuyueBUY);
		ThemeJishiActivity feet = open(ThemeJishiActivity.class, started(ThemeJishiActivity.class));
		showsNames(((PullToRefreshListView) feet.findViewById(R.id.app_activity_fenlei_jishi_list_view))
				.getRefreshableView(), "吴涛");
	}

	@Test
	public void themeShopNotLoadedBooksNothing() {
		// Shop id 0 loads no shop, and the buy button then starts nothing.
		Theme_detail_Activity shop = open(Theme_detail_Activity.class,
				new Intent(app(), Theme_detail_Activity.class).putExtra("id", "0"));
		click(shop, R.id.ztD_yuyueBUY);
		assertNull(nextStarted());
	}

	@Test
	public void womenListsSpaTechniciansInThreeSortsAndBySubProject() {
		WomenActivity women = open(WomenActivity.class);
		ListView list = (ListView) women.findViewById(R.id.womenJishiList);
		showsNames(list, "陈静", "刘婷");
		assertTrue(row(list, 1).contains("0.5km"));
		// Position 0 is the header holding the sort tabs and the sub-project grid; showsNames
		// reads only the rows below the header count.
		View header = list.getAdapter().getView(0, null, list);
		header.findViewById(R.id.womenTABhead_tuijiandingdan).performClick();
		showsNames(list, "刘婷", "陈静");
		header.findViewById(R.id.womenTABhead_haoping).performClick();
		showsNames(list, "赵敏", "陈静");

		GridView grid = (GridView) header.findViewById(R.id.women_idone_dev_gridview);
		waitFor("the sub-projects", () -> grid.getAdapter().getCount() == 2);
		// Picking the second sub-project narrows the list to its technicians, and the search
		// button then passes that project id to SearchActivity.
		assertEquals("香薰SPA\n", row(grid, 1));
		itemClick(grid, 1);
		showsNames(list, "刘婷");
		itemClick(list, 1);
		assertEquals("202", started(JishiActivity.class).getStringExtra("id"));
		click(women, R.id.women_toptab_SEARCH);
		assertEquals("2", started(SearchActivity.class).getStringExtra("proj"));
	}

	@Test
	public void searchFiltersTheServersNamesAndOpensTheTechnician() {
		SearchActivity search = open(SearchActivity.class, new Intent(app(), SearchActivity.class).putExtra("proj", "2"));
		ListView results = (ListView) search.findViewById(R.id.app_activity_search_result_list);
		// The adapter is set only once names arrive, so null is checked first; ten is the full
		// list for this project.
		waitFor("all names", () -> results.getAdapter() != null && results.getAdapter().getCount() == 10);
		((SearchView) search.findViewById(R.id.app_activity_search_search)).setQuery("赵", false);
		waitFor("the filtered names", () -> results.getAdapter().getCount() == 1);
		assertEquals("赵敏", results.getAdapter().getItem(0));
		itemClick(results, 0);
		assertEquals("203", started(JishiActivity.class).getStringExtra("id"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void addressesAreAddedCheckedTappedAndDeletedAndTheBookingKeepsItsPreferences() {
		String phone = fresh();
		login(phone);
		// The chosen technician and project are read from the yuyue preferences, so they are
		// written before the address flow; PayActivity later receives price and technician id from
		// there.
		app().getSharedPreferences("yuyue", 0).edit().putString("price", "168.0").putString("jishi_id", "101")
				.putString("project_name", "全身保健").putString("project_time", "60").putString("count", "1")
				.putString("project_id", "1011").commit();
		AdressListActivity addresses = open(AdressListActivity.class);
		click(addresses, R.id.app_adress_list_add);
		TianjiaAddressActivity add = open(TianjiaAddressActivity.class, started(TianjiaAddressActivity.class));
		// Each tap with a missing field shows the toast for the first empty one, in name, phone,
		// address order.
		click(add, R.id.ADDA_GOONYUYUE);
		assertEquals("请输入姓名", toast());
		((EditText) add.findViewById(R.id.ADDA_ITEM_name)).setText("李雷");
		click(add, R.id.ADDA_GOONYUYUE);
		assertEquals("请输入电话", toast());
		((EditText) add.findViewById(R.id.ADDA_ITEM_phone)).setText(phone);
		click(add, R.id.ADDA_GOONYUYUE);
		assertEquals("请输入地址", toast());
		((EditText) add.findViewById(R.id.ADDA_ITEM_address)).setText("北京市海淀区中关村1号");
		click(add, R.id.ADDA_GOONYUYUE);
		final Intent[] next = new Intent[1];
		// The next Intent may arrive some time after the tap, so waitFor polls and keeps it in
		// next[0].
		waitFor("the booking", () -> (next[0] = nextStarted()) != null);

		YuyueActivity booking = open(YuyueActivity.class, next[0]);
		assertEquals("李雷", text(booking, R.id.yuyue_input_name));
		assertEquals(phone, text(booking, R.id.yuyue_input_phone));
		assertEquals("北京市海淀区中关村1号", text(booking, R.id.yuyue_input_address));
		// Picks a day and the first time slot, then submits, which starts PayActivity with the
		// preferences and the address.
		click(booking, R.id.yuyue_mingtian);
		click(booking, R.id.yuyue_bt1);
		click(booking, R.id.yuyue_submit_bt);
		Intent pay = started(PayActivity.class);
		assertEquals("168.0", pay.getStringExtra("price"));
		assertEquals("101", pay.getStringExtra("jishi_id"));
		assertEquals("李雷", pay.getStringExtra("name"));
		assertEquals("北京市海淀区中关村1号", pay.getStringExtra("adress"));

		// Reopened, the list fetches the saved address from the server; the row text joins name,
		// phone and address with newlines.
		addresses = open(AdressListActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.app_adress_list_list);
		waitFor("the saved address", () -> list.getAdapter().getCount() == 1);
		assertEquals("李雷\n" + phone + "\n北京市海淀区中关村1号\n", row(list, 0));
		itemClick(list, 0);
		Intent tapped = started(YuyueActivity.class);
		assertEquals("李雷", tapped.getStringExtra("name"));
		// The long press goes straight to the listener; confirming the dialog deletes the address
		// on the server, and the list then empties.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗？", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the address gone on the server", () -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void huodongAsksLoginThenTakesItsCouponOnce() throws Exception {
		HuodongActivity huodong = open(HuodongActivity.class);
		// The title is filled asynchronously, so an empty title means the activity has not loaded
		// yet.
		waitFor("the activity", () -> text(huodong, R.id.app_huodong_title).length() > 0);
		assertEquals("新用户领摩券", text(huodong, R.id.app_huodong_title));
		assertEquals("即日起至2099年12月31日", text(huodong, R.id.app_huodong_time));
		// While logged out, join opens the login screen instead of taking the coupon.
		click(huodong, R.id.app_huodong_join);
		started(LoginActivity.class);

		// The new user is registered directly on the server, then logged in, and the same activity
		// instance is tapped again.
		String phone = register(fresh());
		login(phone);
		click(huodong, R.id.app_huodong_join);
		said("领取成功");
		YueMoQuanActivity coupons = open(YueMoQuanActivity.class,
				new Intent(app(), YueMoQuanActivity.class).putExtra("id", phone));
		ListView list = (ListView) coupons.findViewById(R.id.yue_mo_quan_lv);
		waitFor("the taken coupon", () -> list.getAdapter().getCount() == 1);
		assertEquals("全部项目\n有效期至2099-12-31\n15元\n", row(list, 0));
		// Joining again after success is refused, so each user takes the coupon once.
		click(huodong, R.id.app_huodong_join);
		said("已经领取过");
	}

	@Test
	public void chongzhikaRedeemsACodeAndACardJoinsTheBalanceOnce() throws Exception {
		String phone = register(fresh());
		// Sets the new user's pay password on the server first, since the recharge dialog below is
		// answered with it.
		List<BasicNameValuePair> password = new ArrayList<BasicNameValuePair>();
		password.add(new BasicNameValuePair("userId", phone));
		password.add(new BasicNameValuePair("password", "654321"));
		HttpUtil.doPost(NetData.zhifumimaxiugai, password);

		ChongzhikaActivity ka = open(ChongzhikaActivity.class);
		EditText code = (EditText) ka.findViewById(R.id.app_activity_chongzhika_card_code_input);
		((EditText) ka.findViewById(R.id.app_activity_chongzhika_phone_number_input)).setText(phone);
		// This redeem code becomes a coupon on the account, found by id 505 in the coupon JSON;
		// redeeming it again is refused.
		code.setText("DH2025A");
		click(ka, R.id.app_activity_chongzhika_check);
		said("兑换成功");
		assertTrue(HttpUtil.doGet(NetData.yuemoquan + phone).contains("\"505\""));
		click(ka, R.id.app_activity_chongzhika_check);
		said("兑换码不存在或已使用");

		// The same field holds a recharge card number for the pay button: it credits 50.0 once, a
		// second use is refused, and a wrong password leaves the balance unchanged.
		code.setText("CZ10002");
		pay(ka, "654321");
		said("充值成功");
		assertEquals("50.0", balance(phone));
		pay(ka, "654321");
		said("充值卡已使用");
		pay(ka, "000000");
		said("支付密码错误");
		assertEquals("50.0", balance(phone));
	}

	@Test
	public void chongzhikaSaysEmptyFieldsInTheCodesOrder() {
		ChongzhikaActivity ka = open(ChongzhikaActivity.class);
		EditText code = (EditText) ka.findViewById(R.id.app_activity_chongzhika_card_code_input);
		EditText phone = (EditText) ka.findViewById(R.id.app_activity_chongzhika_phone_number_input);
		// Empty fields are reported one at a time: code, then phone for redeeming; card, phone,
		// then password for recharging.
		click(ka, R.id.app_activity_chongzhika_check);
		assertEquals("请输入兑换码", toast());
		code.setText("DH2025B");
		click(ka, R.id.app_activity_chongzhika_check);
		assertEquals("请输入注册的手机号码", toast());

		code.setText("");
		pay(ka, "654321");
		assertEquals("请输入要充值卡卡号", toast());
		code.setText("CZ10001");
		pay(ka, "654321");
		assertEquals("请输入要充值的手机号码", toast());
		phone.setText(USER);
		pay(ka, "");
		assertEquals("请输入您的支付密码", toast());
	}

	/** Recharge: the button, then the pay password in its dialog. */
	private static void pay(Activity ka, String password) {
		// The dialog's view is the password EditText itself; the positive button submits, and
		// idling runs the work it posts.
		click(ka, R.id.app_activity_chongzhika_pintu);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String balance(String phone) throws Exception {
		// The balance is the yuer field of the user info JSON in its string form, such as 50.0.
		return new JSONObject(HttpUtil.doGet(NetData.userinfo + phone)).getString("yuer");
	}

	private static String fresh() {
		// For example, millis 1234567890123 with count 0 gives 12345678901230, whose last eight
		// digits make 13978901230; %08d pads small remainders with zeros, so each number has
		// eleven digits.
		return String.format("139%08d", (System.currentTimeMillis() * 10 + count++) % 100000000L);
	}

	private static String register(String phone) throws Exception {
		// Registers with only a mobile number and returns it, so calls can be chained as in
		// register(fresh()).
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		p.add(new BasicNameValuePair("mobile", phone));
		HttpUtil.doPost(NetData.pleaseRegister, p);
		return phone;
	}

	/** Waits for the toast, then clears it so the same words can be awaited again. */
	private static void said(String words) {
		// Resetting lets a later said await the same words, which matters when two steps show
		// identical text.
		waitFor(words, () -> words.equals(toast()));
		ShadowToast.reset();
	}

	private static Intent started(Class<? extends Activity> screen) {
		// If nothing was started, intent is null and getComponent fails with a
		// NullPointerException.
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String row(AdapterView<?> list, int position) {
		return shown(list.getAdapter().getView(position, null, list));
	}

	private static void itemClick(AdapterView<?> list, int position) {
		// Idling the main looper runs the click's posted work before the caller reads the result.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the technician rows (below any header) are these names. */
	private static void showsNames(ListView list, String... names) {
		// The lambda runs again on each poll, so rows that change after a sort or filter are
		// picked up; the names must match exactly in order and count.
		waitFor(Arrays.toString(names), () -> {
			List<String> shown = new ArrayList<String>();
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
				shown.add(((Jishi) list.getAdapter().getItem(i)).getName());
			}
			return shown.equals(Arrays.asList(names));
		});
	}
}
