/*
 * Pages through providers for one project, sorted by default order, order count or review score,
 * with pull-to-refresh. The project id comes from the "id_proj" extra. loadPage builds each
 * request from page, sortField and sortOrder and hands the reply to JishiPageCallback with this
 * activity. parseJishiList appends the parsed rows to items and records the server total from the
 * first page. A sort button resets page, items and firstPage before loading, so the new order
 * starts from the first page with a fresh total. setupRefresh attaches JishiRefreshListener only
 * while fewer items are loaded than that total.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.JishiAdapter;
import com.vallador.www.ymappa.model.Jishi;
import com.vallador.www.ymappa.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeJishiActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	PullToRefreshListView listView;
	JishiAdapter jishiAdapter;
	List items = new ArrayList();

	private ImageView indicatorDefault;
	private ImageView indicatorOrders;
	private ImageView indicatorReview;
	private Button sortDefaultButton;
	private Button sortOrdersButton;
	private Button sortReviewButton;

	Handler handler = new JishiHandler(this);

	boolean refreshing;

	private String projectId;
	private String sortField = "sort";
	private String sortOrder = "asc";
	private boolean firstPage = true;

	private void initViews() {
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.app_activity_fenlei_jishi_back_layout);
		sortDefaultButton = (Button) findViewById(R.id.app_activity_fenlei_jishi_sort_default);
		sortOrdersButton = (Button) findViewById(R.id.app_activity_fenlei_jishi_sort_orders);
		sortReviewButton = (Button) findViewById(R.id.app_activity_fenlei_jishi_sort_review);
		indicatorDefault = (ImageView) findViewById(R.id.app_activity_fenlei_jishi_sort_indicator_default);
		indicatorOrders = (ImageView) findViewById(R.id.app_activity_fenlei_jishi_sort_indicator_orders);
		indicatorReview = (ImageView) findViewById(R.id.app_activity_fenlei_jishi_sort_indicator_review);
		listView = (PullToRefreshListView) findViewById(R.id.app_activity_fenlei_jishi_list_view);
		jishiAdapter = new JishiAdapter();
		listView.setAdapter(jishiAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		backLayout.setOnClickListener(this);
		sortDefaultButton.setOnClickListener(this);
		sortOrdersButton.setOnClickListener(this);
		sortReviewButton.setOnClickListener(this);

		// The default sort is marked active at start: its indicator is shown, the other two are
		// hidden, and its label is coloured.
		indicatorOrders.setAlpha(0.0f);
		indicatorReview.setAlpha(0.0f);
		indicatorDefault.setAlpha(100f);
		sortDefaultButton.setTextColor(Color.parseColor("#58AFDC"));
		sortOrdersButton.setTextColor(Color.parseColor("#000000"));
		sortReviewButton.setTextColor(Color.parseColor("#000000"));

		projectId = getIntent().getStringExtra("id_proj");
		loadPage();
		setupRefresh();
	}

	void setupRefresh() {
		// This compares against total as it stands when called, and registers the listener only if
		// items.size() is below total at that moment.
		if (items.size() < total) {
			listView.setOnRefreshListener(new JishiRefreshListener(this));
		}
	}

	private int page;
	private int total;

	/**
	 * Returns the shared items list itself, which holds every page loaded so far. Every field
	 * except jianjie uses a throwing getter, so a missing key ends the loop and keeps the earlier
	 * rows. Numbers become text: an xingji of 4 gives "4", and a price of 120 gives "120.0".
	 */
	protected List parseJishiList(String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// total is read only on the first page of a sort, so later pages cannot change it.
			if (firstPage) {
				total = jsonObject.getInt("total");
			}
			JSONArray array = jsonObject.getJSONArray("data");
			JSONObject jishiObject;
			Jishi jishi;
			for (int i = 0; i < array.length(); i++) {
				jishi = new Jishi();
				jishiObject = array.getJSONObject(i);
				jishi.setImg(jishiObject.getString("img"));
				jishi.setName(jishiObject.getString("name"));
				jishi.setXingji(jishiObject.getInt("xingji") + "");
				jishi.setPrice(jishiObject.getDouble("price") + "");
				jishi.setXmname(jishiObject.getString("xmname"));
				jishi.setId(jishiObject.getString("id"));
				jishi.setJianjie(jishiObject.optString("jianjie"));
				jishi.setSex(jishiObject.getString("sex"));
				jishi.setLocationdesc(jishiObject.getString("locationdesc"));
				jishi.setTotalorder(jishiObject.getString("totalorder"));
				items.add(jishi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is cleared even after a parse failure, so the next page never reads total again.
		firstPage = false;
		return items;
	}

	final void loadPage() {
		// Post-increment sends the current page and then advances it: the first call sends start=0
		// and leaves page at 1. The sort pair becomes its own parameter, for example
		// "&totalorder=desc" for the order-count sort.
		String url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
				+ (this.page++)
				+ "&city="
				+ "北京"
				+ "&projrctid="
				+ projectId + "&" + sortField + "=" + sortOrder;
		Log.d("TAG", "dizhiduima" + url);
		HttpRequest.get(url, new JishiPageCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_activity_fenlei_jishi_back_layout:
			finish();
			break;
		case R.id.app_activity_fenlei_jishi_sort_default:
			indicatorOrders.setAlpha(0.0f);
			indicatorReview.setAlpha(0.0f);
			indicatorDefault.setAlpha(100f);
			sortDefaultButton.setTextColor(Color.parseColor("#58AFDC"));
			sortOrdersButton.setTextColor(Color.parseColor("#000000"));
			sortReviewButton.setTextColor(Color.parseColor("#000000"));
			// These are reset together before loadPage, so the request starts at 0, old rows are
			// dropped and the first reply sets a new total.
			page = 0;
			sortField = "sort";
			sortOrder = "asc";
			items.clear();
			firstPage = true;
			loadPage();
			break;
		case R.id.app_activity_fenlei_jishi_sort_orders:
			indicatorDefault.setAlpha(0.0f);
			indicatorReview.setAlpha(0.0f);
			indicatorOrders.setAlpha(100f);
			sortOrdersButton.setTextColor(Color.parseColor("#58AFDC"));
			sortReviewButton.setTextColor(Color.parseColor("#000000"));
			sortDefaultButton.setTextColor(Color.parseColor("#000000"));
			page = 0;
			sortField = "totalorder";
			sortOrder = "desc";
			items.clear();
			firstPage = true;
			loadPage();
			break;
		case R.id.app_activity_fenlei_jishi_sort_review:
			indicatorDefault.setAlpha(0.0f);
			indicatorOrders.setAlpha(0.0f);
			indicatorReview.setAlpha(100f);
			sortReviewButton.setTextColor(Color.parseColor("#58AFDC"));
			sortOrdersButton.setTextColor(Color.parseColor("#000000"));
			sortDefaultButton.setTextColor(Color.parseColor("#000000"));
			page = 0;
			sortField = "pingjia";
			sortOrder = "desc";
			items.clear();
			firstPage = true;
			loadPage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_activity_fenlei_jishi);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, JishiActivity.class);
		// Row positions are offset by one from adapter indexes, so the first provider row maps to
		// index 0.
		intent.putExtra("id", jishiAdapter.getJishi(position - 1).getId());
		startActivity(intent);
	}
}
