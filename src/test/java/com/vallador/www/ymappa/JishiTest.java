/*
 * Covers the technician screen and the photo, comment and project-detail screens it starts, driven
 * through Robolectric against a live server. jishi opens a technician by id and waits until both
 * project rows are laid out. started checks which screen the next intent targets and returns the
 * intent. count works the booking dialog's minus and plus buttons, checks the number shown, then
 * confirms. Server state is read or changed directly with HttpUtil: comments are counted or added,
 * and a user is registered. Expectations therefore follow what the server holds at run time.
 */
package com.vallador.www.ymappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.ui.HomeCamareActivity;
import com.vallador.www.ymappa.ui.HomeDetailActivity;
import com.vallador.www.ymappa.ui.HomePingjiaActivity;
import com.vallador.www.ymappa.ui.JishiActivity;
import com.vallador.www.ymappa.ui.LoginActivity;
import com.vallador.www.ymappa.ui.YuyueActivity;
import com.vallador.www.ymappa.util.HttpUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The technician screen and the screens it opens: photos, comments and a project's detail. */
public class JishiTest extends AppTest {
	/**
	 * Query for the first page of comments. The technician id is appended at the end, and the JSON
	 * answer's "total" field gives the comment count.
	 */
	private static final String LIST = "http://203.0.113.10/rest/services/app/ldxpinjialist/getlistjson?start=0&bpjuserid=";

	/**
	 * The technician id travels as the "id" extra. Waiting for two laid-out rows matches the two
	 * projects each technician used here has.
	 */
	private static JishiActivity jishi(String id) {
		JishiActivity a = open(JishiActivity.class, new Intent(app(), JishiActivity.class).putExtra("id", id));
		final ListView projects = (ListView) a.findViewById(R.id.jishi_lv);
		waitFor("the technician", () -> projects.getChildCount() == 2);
		return a;
	}

	/**
	 * Fails when no screen started or when a different screen started. Returns the intent so its
	 * extras can be checked.
	 */
	private static Intent started(Class<?> screen) {
		Intent i = nextStarted();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The count dialog: taps minus, then plus, then confirms. */
	private static void count(int minus, int plus, String shows) {
		// Works on the latest dialog, so it must be called right after the tap that opened that
		// dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < minus; i++) {
			d.findViewById(R.id.yuyue_dailog_jianshao).performClick();
		}
		for (int i = 0; i < plus; i++) {
			d.findViewById(R.id.yuyue_dailog_zengjia).performClick();
		}
		// The shown count is clamped: three minus taps from 1 still show 1. Five plus taps stop at
		// 4 on the technician screen, and nine stop at 8 on the detail screen.
		assertEquals(shows, ((TextView) d.findViewById(R.id.yuyue_dailog_show)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the confirm posted, so the toast or the started screen is there for the
		// assertions that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void technicianShowsDetailsAndBooksAPickedProjectWithACount() throws Exception {
		// The count is read from the server first, because the screen shows the same total in
		// parentheses.
		int comments = new JSONObject(HttpUtil.doGet(LIST + "103")).getInt("total");
		JishiActivity a = jishi("103");
		assertEquals("张强", text(a, R.id.jishi_name));
		assertEquals("35岁", text(a, R.id.jishi_age));
		assertEquals("12年工作经验", text(a, R.id.jishi_worktime));
		assertEquals("198单", text(a, R.id.total_order));
		assertEquals(" (" + comments + ")", text(a, R.id.total_pingjia));
		ListView projects = (ListView) a.findViewById(R.id.jishi_lv);
		// shown joins a row's texts with line breaks: the project name, its minutes, the minimum
		// number of persons and the price.
		assertTrue(shown(projects), shown(projects).contains("全身保健加长\n耗时:90分钟\n2人起订\n268元"));

		// Booking with no project checked only shows a toast and opens no dialog.
		click(a, R.id.jishi_yuyue_bt);
		assertEquals("请选择项目", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Each checkbox has its row position as its view id, 0 and 1. Checking the second one
		// unchecks the first, so only one project is ever picked.
		CheckBox first = (CheckBox) projects.getChildAt(0).findViewById(0);
		CheckBox second = (CheckBox) projects.getChildAt(1).findViewById(1);
		first.performClick();
		second.performClick();
		assertFalse(first.isChecked());
		assertTrue(second.isChecked());

		click(a, R.id.jishi_yuyue_bt);
		// One person is below this project's minimum of two, so booking stops with a toast and no
		// screen starts.
		count(1, 0, "1");
		assertEquals("该项目至少2人起订", toast());
		assertNull(nextStarted());
		click(a, R.id.jishi_yuyue_bt);
		count(0, 5, "4");
		Intent yuyue = started(YuyueActivity.class);
		// The extras are, in order: price, technician id, phone, project id, project name, minutes
		// and count.
		assertEquals(Arrays.asList("268", "103", "13900000103", "1032", "全身保健加长", "90", "4"),
				Arrays.asList(yuyue.getStringExtra("price"), yuyue.getStringExtra("jishi_id"),
						yuyue.getStringExtra("jishi_number"), yuyue.getStringExtra("id"),
						yuyue.getStringExtra("project_name"), yuyue.getStringExtra("project_time"),
						yuyue.getStringExtra("count")));

		// the checked row's view, recycled for the other project, shows it unchecked
		projects.getAdapter().getView(0, projects.getChildAt(1), projects);
		assertFalse(second.isChecked());
	}

	@Test
	public void favouriteAsksForLoginThenTogglesOnTheServer() throws Exception {
		JishiActivity a = jishi("102");
		// Without a login, the tap only starts the login screen.
		click(a, R.id.jishi_save_iv);
		started(LoginActivity.class);

		// A fresh number each run, from up to eight digits of the clock, so registration does not
		// collide with an earlier run.
		String phone = "139" + System.currentTimeMillis() % 100000000;
		HttpUtil.doPost(NetData.pleaseRegister, Arrays.asList(new BasicNameValuePair("mobile", phone)));
		login(phone);
		final ImageView save = (ImageView) a.findViewById(R.id.jishi_save_iv);
		click(a, R.id.jishi_save_iv);
		waitFor("the favourite answer", () -> "收藏成功".equals(toast()));
		assertEquals(R.drawable.save_up, shadowOf(save.getDrawable()).getCreatedFromResId());
		// A newly opened screen for the same technician shows the same icon, so the state is held
		// beyond the tapped view.
		assertEquals(R.drawable.save_up, shadowOf(((ImageView) jishi("102").findViewById(R.id.jishi_save_iv))
				.getDrawable()).getCreatedFromResId());
		// A second tap undoes the favourite. Both the tapped screen and a newly opened one switch
		// back to save_down.
		click(a, R.id.jishi_save_iv);
		waitFor("the second answer", () -> "取消收藏成功".equals(toast()));
		assertEquals(R.drawable.save_down, shadowOf(save.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.save_down, shadowOf(((ImageView) jishi("102").findViewById(R.id.jishi_save_iv))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void phonePhotosAndCommentsOpenTheirScreens() {
		JishiActivity a = jishi("101");
		click(a, R.id.jishi_phone);
		Intent call = nextStarted();
		// The phone tap starts a call intent with a tel URI. The photo strip and the comments pass
		// the technician id as "id" and as "pingjia_id".
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		click(a, R.id.ll_jishi_container);
		assertEquals("101", started(HomeCamareActivity.class).getStringExtra("id"));
		click(a, R.id.jishi_pingjia);
		assertEquals("101", started(HomePingjiaActivity.class).getStringExtra("pingjia_id"));
	}

	@Test
	public void photosShowOnePageAndOneDotEachAndTheDotFollowsThePage() {
		HomeCamareActivity a = open(HomeCamareActivity.class,
				new Intent(app(), HomeCamareActivity.class).putExtra("id", "101"));
		final ViewPager vp = (ViewPager) a.findViewById(R.id.home_camare_vp);
		waitFor("the photos", () -> vp.getAdapter().getCount() == 3);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.camare_container);
		assertEquals(3, dots.getChildCount());
		// Moving the pager lights the dot at the new page and dims the dot of the page it left.
		vp.setCurrentItem(2);
		assertEquals(R.drawable.dot_enable, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		vp.setCurrentItem(1);
		assertEquals(R.drawable.dot_enable, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
	}

	@Test
	public void commentsListAndAPullAppendsTheNextPage() throws Exception {
		// Eleven comments are added to technician 302 first, so the first page is full whatever
		// the server held before.
		for (int i = 0; i < 11; i++) {
			HttpUtil.doPost("http://203.0.113.10/rest/services/app/ldxpinjiasave/save", Arrays.asList(
					new BasicNameValuePair("pjrecordid", "1"), new BasicNameValuePair("recordid", "302"),
					new BasicNameValuePair("pjuserid", USER), new BasicNameValuePair("pjxingji", "5"),
					new BasicNameValuePair("descs", "艾灸很舒服")));
		}
		final int total = new JSONObject(HttpUtil.doGet(LIST + "302")).getInt("total");
		HomePingjiaActivity a = open(HomePingjiaActivity.class,
				new Intent(app(), HomePingjiaActivity.class).putExtra("pingjia_id", "302"));
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.home_pingjia_lv);
		final ListView list = lv.getRefreshableView();
		// The count includes the pull header: 11 is one header plus a first page of ten. After the
		// pull, at most twenty rows show, fewer when the total is smaller.
		waitFor("the first page", () -> list.getAdapter().getCount() == 11);
		String row = shown(list.getAdapter().getView(1, null, list));
		// Position 1 is the first comment after the header. It shows the star count and the
		// comment text.
		assertTrue(row, row.contains("5星") && row.contains("艾灸很舒服"));
		HomeTest.pull(lv);
		waitFor("the next page", () -> list.getAdapter().getCount() == 1 + Math.min(total, 20));
	}

	@Test
	public void projectDetailShowsItsFieldsAndBooksWithinOneToEight() {
		JishiActivity jishi = jishi("103");
		// a tap before the project's image has arrived opens the project too
		ListView projects = (ListView) jishi.findViewById(R.id.jishi_lv);
		projects.getAdapter().getView(1, null, projects).findViewById(R.id.jishi_lv_item_iv).performClick();
		// Project 1032 is technician 103's second project row.
		assertEquals("1032", started(HomeDetailActivity.class).getStringExtra("id"));
		final ImageView image = (ImageView) ((ListView) jishi.findViewById(R.id.jishi_lv)).getChildAt(1)
				.findViewById(R.id.jishi_lv_item_iv);
		// The test waits for the image view's tag to become an Integer as the sign that the image
		// has arrived. A second tap then opens the detail too.
		waitFor("the project image", () -> image.getTag() instanceof Integer);
		image.performClick();
		Intent detail = started(HomeDetailActivity.class);
		HomeDetailActivity a = open(HomeDetailActivity.class, detail);
		// The fields fill in after the server answers. The expected string lists each field view's
		// text in order, joined by line breaks.
		waitFor("the project", () -> text(a, R.id.detail_project_name).length() > 0);
		assertEquals("全身保健加长\n耗时：90分钟\n加长全身推拿\n舒筋活络\n运动爱好者\n￥ 268元\n348元\n30人做过\n(2人起订)",
				String.join("\n", text(a, R.id.detail_project_name), text(a, R.id.detail_project_haoshi),
						text(a, R.id.detail_project_text), text(a, R.id.detail_project_function_text),
						text(a, R.id.detail_project_people_text), text(a, R.id.detail_price),
						text(a, R.id.detail_dianmian_price), text(a, R.id.detail_persons),
						text(a, R.id.details_persons)));
		click(a, R.id.home_detail_bt);
		// Three minus taps cannot go below 1. A count of 1 is under the minimum of two, so a toast
		// shows and no booking starts.
		count(3, 0, "1");
		assertEquals("该项目至少2人起订", toast());
		click(a, R.id.home_detail_bt);
		count(0, 9, "8");
		Intent yuyue = started(YuyueActivity.class);
		// The booking carries the project id, the technician id, the price and the chosen count.
		assertEquals(Arrays.asList("1032", "103", "268", "8"), Arrays.asList(yuyue.getStringExtra("id"),
				yuyue.getStringExtra("jishi_id"), yuyue.getStringExtra("price"), yuyue.getStringExtra("count")));
	}

	@Test
	public void projectDetailNotLoadedBooksNothing() {
		// The detail for id 0 never fills in. Confirming the default count of 1 then starts no
		// booking screen.
		HomeDetailActivity a = open(HomeDetailActivity.class,
				new Intent(app(), HomeDetailActivity.class).putExtra("id", "0"));
		click(a, R.id.home_detail_bt);
		count(0, 0, "1");
		assertNull(nextStarted());
	}

	@Test
	public void backButtonsReopenTheTechnicianLastOpened() {
		// Technician 102 is opened first, so it is the last one opened. Each back button then
		// starts the technician screen with no extras, and that screen shows technician 102's
		// name.
		jishi("102");
		Object[][] backs = {{HomeCamareActivity.class, R.id.home_camare_back, "id", "102"},
				{HomePingjiaActivity.class, R.id.home_pingjia_back_iv, "pingjia_id", "102"},
				{HomeDetailActivity.class, R.id.detail_project_back, "id", "1021"}};
		for (Object[] back : backs) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) back[0];
			Activity screen = open(type, new Intent(app(), type).putExtra((String) back[2], (String) back[3]));
			click(screen, (Integer) back[1]);
			Intent again = started(JishiActivity.class);
			assertNull(again.getExtras());
			JishiActivity a = open(JishiActivity.class, again);
			waitFor("the last technician", () -> "王丽".equals(text(a, R.id.jishi_name)));
		}
	}
}
