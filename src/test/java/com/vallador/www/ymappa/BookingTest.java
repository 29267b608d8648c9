/*
 * Drives booking from a technician's page through the time grid to the payment screen. It checks
 * how existing bookings and the project's length block slots, and in which order the form is
 * validated. Slots are 24 buttons from 10:00 to 21:30 in half hours, read through reflection.
 * Helpers build the extras each screen passes on, create registered users, and save unpaid
 * bookings through the payment screen so the grid has something to avoid.
 */
package com.vallador.www.ymappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.ui.JishiActivity;
import com.vallador.www.ymappa.ui.PayActivity;
import com.vallador.www.ymappa.ui.YuyueActivity;
import com.vallador.www.ymappa.util.HttpUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;

/** Booking a time with a technician (YuyueActivity), as JishiActivity opens it, on to PayActivity. */
public class BookingTest extends AppTest {
	/**
	 * Counts users made in this run so two made in the same second get different numbers.
	 */
	private static int users;

	@Test
	public void bookingFromTheTechnicianOpensPayWithTheChosenTime() {
		login(USER);
		JishiActivity jishi = open(JishiActivity.class, new Intent(app(), JishiActivity.class).putExtra("id", "302"));
		final ListView projects = (ListView) jishi.findViewById(R.id.jishi_lv);
		waitFor("the projects", () -> projects.getChildCount() == 2);
		((CheckBox) projects.getChildAt(0).findViewById(0)).setChecked(true);
		click(jishi, R.id.jishi_yuyue_bt);
		AlertDialog count = ShadowAlertDialog.getLatestAlertDialog();
		// One increment raises the count to 2, the count seen in the payment extras.
		count.findViewById(R.id.yuyue_dailog_zengjia).performClick();
		count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		YuyueActivity yuyue = open(YuyueActivity.class, started(YuyueActivity.class));

		// today is chosen and its slots up to the current half hour are blocked
		assertEquals(Color.parseColor("#66C4C4"),
				((ColorDrawable) yuyue.findViewById(R.id.yuyue_today).getBackground()).getColor());
		LocalTime now = LocalTime.now();
		// Rounds the current time up to the next half hour, e.g. 14:10 gives 14.5; every slot
		// starting at or before it must be blocked, and the slot right after it open.
		double limit = Math.ceil((now.getHour() + now.getMinute() / 60.0) * 2) / 2;
		for (int i = 0; i < 24; i++) {
			// Labels run 10:00, 10:30 and on, e.g. i = 3 gives 11:30.
			assertEquals(String.format("%d:%02d", 10 + i / 2, i % 2 * 30), slot(yuyue, i).getText().toString());
			if (10 + i / 2.0 <= limit) {
				assertFalse(i + " passed", slot(yuyue, i).isClickable());
			} else if (10 + (i - 1) / 2.0 <= limit) {
				assertTrue(i + " next", slot(yuyue, i).isClickable());
			}
		}
		click(yuyue, R.id.yuyue_mingtian);
		// Slot 4 is 12:00; choosing it marks it selected and leaves its neighbour plain.
		slot(yuyue, 4).performClick();
		assertEquals(R.drawable.keyuyueclick, shadowOf(slot(yuyue, 4).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.keyuyue, shadowOf(slot(yuyue, 5).getBackground()).getCreatedFromResId());
		type(yuyue, R.id.yuyue_input_address, "北京市海淀区中关村大街1号");
		type(yuyue, R.id.yuyue_input_phone, "13600000000");
		click(yuyue, R.id.yuyue_submit_bt);
		assertEquals("请确认你的姓名", toast());
		assertNull(nextStarted());
		type(yuyue, R.id.yuyue_input_name, "王女士");
		click(yuyue, R.id.yuyue_submit_bt);

		Bundle booking = started(PayActivity.class).getExtras();
		// Tomorrow's date joined to the chosen slot.
		assertEquals(LocalDate.now().plusDays(1) + " 12:00:00", booking.getString("time"));
		// Price, the count 2 from the dialog, and the project and technician come from the
		// technician's page; name, phone and address come from the form.
		assertEquals("[178, 2, 艾灸理疗, 302, 13900000302, 3021, 王女士, 13600000000, 北京市海淀区中关村大街1号]",
				Arrays.toString(new String[] {booking.getString("price"), booking.getString("count"),
						booking.getString("project_name"), booking.getString("jishi_id"),
						booking.getString("jishi_number"), booking.getString("project_id"), booking.getString("name"),
						booking.getString("phone"), booking.getString("adress")}));
	}

	@Test
	public void slotsAroundTheTechniciansBookingsFollowTheProjectsDuration() {
		freshUser();
		// two unpaid bookings of 周慧 (艾灸理疗, 60 minutes): the day after at 15:00, tomorrow at 19:00
		save(LocalDate.now().plusDays(2) + " 15:00:00");
		save(LocalDate.now().plusDays(1) + " 19:00:00");
		// booking her 90-minute project
		Intent intent = new Intent(app(), YuyueActivity.class).putExtras(booking("302", "338", "3022", "双人艾灸", "90"));
		YuyueActivity yuyue = open(YuyueActivity.class, intent);

		click(yuyue, R.id.yuyue_houtian);
		// Bookings load asynchronously, so wait for the first slot they block.
		waitFor("the day after's bookings", () -> !slot(yuyue, 6).isClickable());
		// 15:00 to 16:00 taken, so no 90-minute start from 13:00 to 16:30
		assertEquals("000000111111110000000000", blocked(yuyue));
		click(yuyue, R.id.yuyue_mingtian);
		waitFor("tomorrow's bookings", () -> !slot(yuyue, 14).isClickable());
		// Same window around 19:00: starts from 17:00 (slot 14) to 20:30 (slot 21) are blocked,
		// two hours before the booking to half an hour after its end.
		assertEquals("000000000000001111111100", blocked(yuyue));
	}

	@Test
	public void submitChecksAddressNamePhoneAndTimeInThatOrder() {
		login(USER);
		YuyueActivity yuyue = open(YuyueActivity.class,
				new Intent(app(), YuyueActivity.class).putExtras(booking("302", "178", "3021", "艾灸理疗", "60")));
		click(yuyue, R.id.yuyue_submit_bt);
		assertEquals("请确认你的地址", toast());
		type(yuyue, R.id.yuyue_input_address, "北京市海淀区中关村大街1号");
		// A name is given here, so the next refusal must be about the phone.
		type(yuyue, R.id.yuyue_input_name, "王女士");
		click(yuyue, R.id.yuyue_submit_bt);
		assertEquals("请确认你的电话", toast());
		type(yuyue, R.id.yuyue_input_phone, "13600000000");
		click(yuyue, R.id.yuyue_submit_bt);
		assertEquals("请选择时间", toast());
		assertNull(nextStarted());

		// a time picked tomorrow is not booked on the day after
		click(yuyue, R.id.yuyue_mingtian);
		// Picks 12:00 tomorrow; switching to the day after drops that choice, so submit still asks
		// for a time.
		slot(yuyue, 4).performClick();
		click(yuyue, R.id.yuyue_houtian);
		ShadowToast.reset();
		click(yuyue, R.id.yuyue_submit_bt);
		assertEquals("请选择时间", toast());
		assertNull(nextStarted());
		slot(yuyue, 5).performClick();
		click(yuyue, R.id.yuyue_submit_bt);
		// Slot 5 on the day after is 12:30.
		assertEquals(LocalDate.now().plusDays(2) + " 12:30:00", started(PayActivity.class).getStringExtra("time"));
		yuyue.finish();
		assertTrue(yuyue.isFinishing());
		// Finishing the booking screen returns to the technician's page with the same id.
		assertEquals("302", started(JishiActivity.class).getStringExtra("id"));
	}

	/** Slot i (0 = 10:00, 23 = 21:30). */
	private static Button slot(YuyueActivity a, int i) {
		try {
			// R.id fields yuyue_bt1 to yuyue_bt24 are looked up by name, so slot i is field i + 1.
			return (Button) a.findViewById(R.id.class.getField("yuyue_bt" + (i + 1)).getInt(null));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Which slots are blocked, one digit a slot. */
	private static String blocked(YuyueActivity a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			// 1 marks a slot that cannot be tapped.
			sb.append(slot(a, i).isClickable() ? '0' : '1');
		}
		return sb.toString();
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The next screen the app starts, waited for, checked to be that screen. */
	static Intent started(Class<?> screen) {
		final Intent[] got = new Intent[1];
		// Consumes the next started intent, so each start can be checked only once.
		waitFor("start of " + screen.getSimpleName(), () -> (got[0] = nextStarted()) != null);
		assertEquals(screen.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	/** A new user, registered as the login registers one, logged in. */
	static String freshUser() {
		// 1364 plus seven digits of (seconds * 100 + counter) mod 10^7, so up to 100 users a
		// second get distinct numbers.
		String phone = String.format("1364%07d", (System.currentTimeMillis() / 1000 * 100 + users++) % 10000000);
		try {
			// Runs synchronously on the test thread, so the user exists before the login is
			// stored.
			HttpUtil.doPost(NetData.pleaseRegister, Arrays.asList(new BasicNameValuePair("mobile", phone)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		login(phone);
		return phone;
	}

	/** The extras JishiActivity hands YuyueActivity for a technician's project, count 1. */
	static Bundle booking(String jishi, String price, String projectId, String project, String minutes) {
		Bundle b = new Bundle();
		b.putString("price", price);
		b.putString("jishi_id", jishi);
		// e.g. technician 302 gets 13900000302, as the payment extras expect.
		b.putString("jishi_number", "13900000" + jishi);
		b.putString("project_name", project);
		b.putString("project_time", minutes);
		b.putString("id", projectId);
		b.putString("count", "1");
		return b;
	}

	/** The extras YuyueActivity hands PayActivity for that booking at that time. */
	static Intent pay(Bundle booking, String time) {
		Bundle b = new Bundle(booking);
		// PayActivity reads the project id as project_id, while YuyueActivity gets it as id.
		b.putString("project_id", booking.getString("id"));
		b.putString("time", time);
		b.putString("name", "王女士");
		b.putString("phone", "13600000000");
		b.putString("adress", "北京市海淀区中关村大街1号");
		return new Intent(app(), PayActivity.class).putExtras(b);
	}

	/** Saves an unpaid booking of 艾灸理疗 through PayActivity (Alipay, which saves and hands on). */
	private static void save(String time) {
		PayActivity pay = open(PayActivity.class, pay(booking("302", "178", "3021", "艾灸理疗", "60"), time));
		click(pay, R.id.pay_choose_alipay);
		started(com.vallador.www.ymappa.alipay.PayalibabaActivity.class);
	}

	/** The user's newest order, as the orders list has it. */
	static JSONObject newestOrder(String user) {
		try {
			// Page 0 of the user's orders; the newest is the first entry of data.
			return new JSONObject(HttpUtil.doGet(NetData.order_list + "0&userId=" + user)).getJSONArray("data")
					.getJSONObject(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
