/*
 * Lists reviews for the "pingjia_id" passed in the intent, loading them page by page from a remote
 * list. addData requests the page numbered by pager and parses its "data" array into Pingjia
 * objects. It appends them to listAdd on the main thread, then posts PINGJIA so the handler gives
 * the list to the adapter and ends the refresh indicator. A pull from either end calls addData, so
 * each pull appends the next page.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.PingjiaAdapter;
import com.vallador.www.ymappa.bean.Pingjia;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 */
public class HomePingjiaActivity extends Activity implements View.OnClickListener {
	private PingjiaAdapter adapter;
	private PullToRefreshListView lv;
	private List<Pingjia> listAdd;
	/**
	 * Starts at 0 and is post-incremented per request, so requests go start=0, then 1, 2, and so
	 * on.
	 */
	private int pager;
	private String bpjuserid = "";
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetData.PINGJIA:
				adapter.setData(listAdd);
				lv.onRefreshComplete();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_pingjia);
		inmt();
	}

	private void inmt() {

		RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.home_pingjia_back_iv);
		adapter = new PingjiaAdapter();
		lv = (PullToRefreshListView) findViewById(R.id.home_pingjia_lv);
		// BOTH lets a pull from the top or the bottom trigger the same listener.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		listAdd = new ArrayList<Pingjia>();
		bpjuserid = getIntent().getStringExtra("pingjia_id");
		// The first request starts before the adapter is attached; the adapter initially gets the
		// empty list, which is filled when the response arrives.
		addData();
		refreshData();
		adapter.setData(listAdd);
		lv.setAdapter(adapter);
		iv_back.setOnClickListener(this);
	}

	private void refreshData() {
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 请求网络，加载更多
				addData();
			}

		});
	}

	private void addData() {
		String url = "http://203.0.113.10/rest/services/app/ldxpinjialist/getlistjson?start="
				+ (pager++) + "&bpjuserid=" + bpjuserid;
		HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {

			@Override
			public void onRequestComplete(String result) {
				final List<Pingjia> list = parseJson(result);
				// The append is queued on the main thread before the PINGJIA message, so the
				// handler always sees the new items when it calls setData.
				runOnUiThread(new Runnable() {
					public void run() {
						listAdd.addAll(list);
					}
				});
				handler.sendEmptyMessage(NetData.PINGJIA);
			}

		});
	}

	/**
	 * On malformed JSON it returns the entries parsed before the error, which may be none, so the
	 * refresh still completes.
	 */
	protected List<Pingjia> parseJson(String result) {
		List<Pingjia> list_p = new ArrayList<Pingjia>();
		try {
			JSONObject ob = new JSONObject(result);
			JSONArray jsonArray = ob.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Pingjia p = new Pingjia();
				p.setLever(object.getString("pjxingji"));
				p.setPhoneNumber(object.getString("pjuserid"));
				p.setText(object.getString("descs"));
				p.setTime(object.getString("pjtime"));
				list_p.add(p);
			}
			return list_p;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list_p;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.home_pingjia_back_iv:
			// Starts JishiActivity without finishing this one.
			Intent intent_back = new Intent(this, JishiActivity.class);
			startActivity(intent_back);
			break;

		default:
			break;
		}
	}

}
