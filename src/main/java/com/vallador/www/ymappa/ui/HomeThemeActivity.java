/*
 * Lists themed shops with their distance from the user and opens a detail screen for a tapped
 * shop. onCreate builds the list, marks theme mode in the "istheme" preferences that
 * AdressListActivity reads, and requests the shop list; ThemeListCallback receives the reply along
 * with this activity. parseThemes turns the response into Theme objects appended to themes, and
 * onItemClick indexes that list by row position.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.ThemeAdapter;
import com.vallador.www.ymappa.background.Ymappa_application;
import com.vallador.www.ymappa.model.Theme;
import com.vallador.www.ymappa.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeThemeActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private ListView themeList;
	ThemeAdapter themeAdapter;
	List themes = new ArrayList();
	Handler handler = new ThemeHandler(this);

	private void loadThemes() {
		// The query is fixed: the first page, one encoded city value and status 1.
		String url = "http://203.0.113.10/rest/services/app/ldxztshoplist/getlistjson?start=0&city=%E5%8C%97%E4%BA%AC&status=1";
		HttpRequest.get(url, new ThemeListCallback(this));
    }

	private void initViews() {
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.app_picker_activity_back_layout);
		backLayout.setOnClickListener(this);
		themeList = (ListView) findViewById(R.id.app_picker_activity_list_view);
		themeAdapter = new ThemeAdapter();
		themeList.setAdapter(themeAdapter);
		themeList.setOnItemClickListener(this);
	}

	private void saveThemeFlag() {
		// The flag is written on every launch and never cleared here, so once this screen has
		// opened, address bookings use theme mode.
		SharedPreferences preferences = getSharedPreferences("istheme",
				Context.MODE_APPEND);
		SharedPreferences.Editor e = preferences.edit();
		e.putBoolean("istheme", true);
		e.commit();
	}

	/**
	 * Fields read with optString become empty text when missing, but a missing jianjie, latitude
	 * or longitude throws, ends the loop and keeps only the shops parsed before it. Distance is
	 * computed with the map SDK's DistanceUtil between the static position in Ymappa_application
	 * and the shop's coordinates at parse time. Results are appended, so a second call adds
	 * duplicates.
	 */
	protected void parseThemes(String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			JSONArray array = jsonObject.getJSONArray("data");
			JSONObject themeObject;
			Theme t;
			for (int i = 0; i < array.length(); i++) {
				themeObject = array.getJSONObject(i);
				t = new Theme();
				t.setAddress(themeObject.optString("address"));
				t.setId(themeObject.optString("id"));
				t.setImg(themeObject.optString("img"));
				t.setMobile(themeObject.optString("mobile"));
				t.setName(themeObject.optString("name"));
				t.setZhuti(themeObject.optString("zhuti"));
				t.setJianjie(themeObject.getString("jianjie"));
				t.setLatitude(themeObject.getDouble("latitude"));
				t.setLongitude(themeObject.getDouble("longitude"));
				// 当前位置到该店的距离
				t.setDistance(com.baidu.mapapi.utils.DistanceUtil
						.getDistance(
								new com.baidu.mapapi.model.LatLng(Ymappa_application.latitude,
										Ymappa_application.longitude),
								new com.baidu.mapapi.model.LatLng(t.getLatitude(), t
										.getLongitude())));
				themes.add(t);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_picker_activity_back_layout:
			finish();
			break;
	
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_activity_theme_picker);
		initViews();
		saveThemeFlag();
		loadThemes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, Theme_detail_Activity.class);
		// The row position is used directly as the index into themes.
		intent.putExtra("id", ((Theme) themes.get(position)).getId());
		startActivity(intent);
	}
}
