/*
 * Shows one promotional activity and lets a signed-in user join it. initViews wires the buttons
 * and requests the activity list, and ActivityListCallback receives the reply. activityData and
 * expiredFlag are package-visible fields that the join click reads. currentDayOfYear and
 * expiryDayOfYear express the present moment and the "days" deadline as days within the year.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.net.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HuodongActivity extends Activity implements OnClickListener {
	TextView titleView;
	TextView timeView;
	Button joinButton;
	Map activityData = new HashMap();
	Handler handler = new HuodongHandler(this);
	boolean expiredFlag;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.app_huodong_title);
		timeView = (TextView) findViewById(R.id.app_huodong_time);
		joinButton = (Button) findViewById(R.id.app_huodong_join);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.app_huodong_back_layout);
		joinButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		loadActivity();
	}

	private void loadActivity() {
		HttpRequest.get(
				"http://203.0.113.10/rest/services/app/ldxmojuanlist/getlistadjson",
				new ActivityListCallback(this));
	}

	/**
	 * This uses the device's default time zone and locale, and the year is not part of the result;
	 * for example, the 32nd day of any year returns 32.
	 */
	int currentDayOfYear() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Precondition: activityData holds a "days" string in year-month-day hour:minute:second form.
	 * A string that does not parse leaves d at 0, so a result of 0 means the deadline could not be
	 * read.
	 */
	int expiryDayOfYear() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int d = 0;
		try {
			c.setTime(formatter.parse((String) activityData.get("days")));
			d = c.get(Calendar.DAY_OF_YEAR);
			Log.d("TAG", "过期时间是多少" + d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.app_huodong_back_layout) {
			finish();
		} else if (v.getId() == R.id.app_huodong_join) {
			SharedPreferences preferences = getSharedPreferences("vallador",
					Context.MODE_PRIVATE);
			boolean isLogin = preferences.getBoolean("isLogin", false);
			// Users who are not signed in go to LoginActivity; signed-in users are blocked only by
			// expiredFlag.
			if (isLogin) {
				if (expiredFlag) {
					Toast.makeText(this, "活动已过期", Toast.LENGTH_SHORT).show();
				} else {
					// The request sends the activity's id and the stored user id, or a fallback id
					// when none is stored; JoinCallback handles the reply.
					HttpRequest
							.get("http://203.0.113.10/rest/services/app/ldxmojuansave/save?moquanId="
									+ activityData.get("id")
									+ "&userId="
									+ getSharedPreferences("vallador",
											Context.MODE_PRIVATE).getString(
											"user", "0"), new JoinCallback(this));
				}
			} else {
				Log.i("TAG", "+++++++++++++++++++++++++++c");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_huodong);
		initViews();
	}
}
