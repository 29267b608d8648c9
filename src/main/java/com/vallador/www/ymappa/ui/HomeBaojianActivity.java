/*
 * A screen that lists therapists in one of four orders: distance, sales, rating or a chosen
 * category. Each order has its own list and page counter. addData builds the page URL for the
 * current mode in isClass and fetches it in the background. parseJson turns the response into rows
 * with a distance from the stored user position. A handler message numbered 10 plus the mode then
 * hands that mode's list to the adapter. The category mode first fetches the category names, shows
 * them in a dialog, and loads rows only once one is picked.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.ZudiAdapter;
import com.vallador.www.ymappa.background.Ymappa_application;
import com.vallador.www.ymappa.bean.JiShi;
import com.vallador.www.ymappa.bean.JishiClass;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBaojianActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private PullToRefreshListView lv;

	/**
	 * The list that the latest addData call appends to; it points at the list for whichever mode
	 * was active when the call was made.
	 */
	private List<JiShi> listAdd;

	/**
	 * The mode values are 1 distance, 2 sales, 3 rating and 4 category; the switch in addData and
	 * the handler message numbers 11 to 14 both depend on them.
	 */
	private int isClass = 1; // 当前的排序

	/**
	 * Index into list_jishiclass, set by the category dialog and -1 until a category is picked.
	 * It is only read when isClass is 4, so -1 is passed in the other modes.
	 */
	private int classIndex; // 选中类别在列表中的位置

	/**
	 * Each counter starts at 0 and goes up by one per request, so successive pulls in one mode ask
	 * for start=0, then 1, then 2.
	 */
	private int jili_pager, pingjia_pager, xiaoliang_pager, class_pager; // 各个分类的页数

	private ImageView iv_choose_juli, iv_choose_xiaoliang, iv_choose_pingjia;

	private ZudiAdapter adapter;

	private List<JiShi> distanceSort; // 距离排序的集合

	private List<JiShi> list_xiaoliang;// 销量排序的集合

	private List<JiShi> list_pingjia;

	/**
	 * Filled by getUrl in the order the server returns the categories; the dialog shows the names
	 * in this order, so a dialog index maps straight into this list.
	 */
	private List<JishiClass> list_jishiclass;

	private List<JiShi> list_class;

	private String url;
	
	private ImageView iv_class,iv_juli,iv_xiaoliang,iv_pingjia;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_baojian);
		Log.i("TAG", "buju安全");
		inmt();
	}

	private void inmt() {
		Button bt_juli = (Button) findViewById(R.id.baojian_juli_bt);
		Button bt_xiaoliang = (Button) findViewById(R.id.baojian_xiaoliang_bt);
		Button bt_pingjia = (Button) findViewById(R.id.baojian_pingjia_bt);
		Button bt_class = (Button) findViewById(R.id.baojian_class_bt);
		RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.baojian_back);
		iv_choose_juli = (ImageView) findViewById(R.id.baojian_juli_choose);
		iv_choose_xiaoliang = (ImageView) findViewById(R.id.baojian_xiaoliang_choose);
		iv_choose_pingjia = (ImageView) findViewById(R.id.baojian_pingjia_choose);
		adapter = new ZudiAdapter();
		lv = (PullToRefreshListView) findViewById(R.id.baojian_lv);
		lv.setAdapter(adapter);
		// BOTH lets a pull down and a pull up each fire onRefresh, and both load the next page for
		// the current mode.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		Log.i("TAG", "控件安全");
		// This list must exist before addData runs, because addData captures it as the list the
		// first page is appended to.
		distanceSort = new ArrayList<JiShi>();
		// Initial load is in distance mode. The index of -1 is ignored there.
		addData(-1);
		refreshData();
		//下方点击条
		iv_juli = (ImageView) findViewById(R.id.baojian_juli_iv);
		iv_xiaoliang = (ImageView) findViewById(R.id.baojian_xiaoliang_iv);
		iv_pingjia = (ImageView) findViewById(R.id.baojian_pingjia_iv);
		iv_class= (ImageView) findViewById(R.id.baojian_class_iv);
		// Only the indicator under the active order is visible; each button handler below repeats
		// this pattern for its own order.
		iv_class.setAlpha(0f);
		iv_xiaoliang.setAlpha(0f);
		iv_pingjia.setAlpha(0f);
		iv_juli.setAlpha(100f);
		bt_juli.setOnClickListener(this);
		bt_xiaoliang.setOnClickListener(this);
		bt_pingjia.setOnClickListener(this);
		bt_class.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	private void refreshData() {

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// classIndex is only used in category mode, so passing it in the other modes has
				// no effect.
				addData(classIndex);
			}
		});
	}

	private void addData(int index) {
		// The page counter is read into the URL and then incremented, so a failed or empty
		// response still moves the next pull on by one page.
		switch (isClass) {
		case 1:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
					+ jili_pager++ + "&city=北京&projrctid=1&sort=asc";
			listAdd = distanceSort;
			Log.d("TAG", url);
			break;
		case 2:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
					+ xiaoliang_pager++ + "&city=北京&projrctid=1&totalorder=desc";
			listAdd = list_xiaoliang;
			Log.d("TAG", url);
			break;
		case 3:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
					+ pingjia_pager++ + "&city=北京&projrctid=1&pingjia=desc";
			listAdd = list_pingjia;
			break;
		case 4:
			// With no category picked yet, the pull ends without a request.
			if (index < 0) {
				lv.onRefreshComplete();
				return;
			}
			// The category's id replaces the fixed project id used by the other three modes.
			String id = list_jishiclass.get(index).getId();
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
					+ class_pager++ + "&city=北京&projrctid=" + id
					+ "&sort=asc";
			listAdd = list_class;
			break;
		}
		// Copying the target into a final local ties the response to this request's list, even if
		// listAdd is pointed elsewhere before it returns.
		final List<JiShi> addTo = listAdd;
		HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {

			// The rows join the list the request was for; isClass is read when the response
			// arrives, so the message shows the mode chosen then.
			@Override
			public void onRequestComplete(String result) {
				final List<JiShi> list = parseJson(result);
				runOnUiThread(new Runnable() {
					public void run() {
						addTo.addAll(list);
					}
				});
				// runOnUiThread queues the append on the main thread before this message, so the
				// handler sees the new rows when it refreshes the adapter.
				handler.sendEmptyMessage(10 + isClass);
			}
		});
	}

	/**
	 * 距离排序
	 * 
	 * @param list
	 * @return
	 */
	protected List<JiShi> distanceSort(List<JiShi> list) {
		// The list is sorted in place and returned as the same object.
		Collections.sort(list, new JiShi()); // 近的优先排列
		return list;
	}

	/**
	 * 解析json返回技师集合
	 * 
	 * @param json
	 * @return
	 */
	protected List<JiShi> parseJson(String json) {
		List<JiShi> list_pase = new ArrayList<JiShi>();
		try {
			JSONObject root = new JSONObject(json);
			// The rows are read from the data array of the root object; each entry must have every
			// key below, or getString, getInt or getDouble throws.
			JSONArray jsonArray = root.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JiShi p_jishi = new JiShi();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				p_jishi.setImgurl(jsonObject.getString("img"));
				p_jishi.setName(jsonObject.getString("name"));
				p_jishi.setLevel(jsonObject.getInt("xingji") + "");
				p_jishi.setMoney(jsonObject.getDouble("price") + "");
				p_jishi.setProject(jsonObject.getString("xmname"));
				p_jishi.setId(jsonObject.getString("id"));
				p_jishi.setLongitude(jsonObject.getDouble("longitude"));
				p_jishi.setLatitude(jsonObject.getDouble("latitude"));

				// The distance runs from the position stored in Ymappa_application to the row's
				// own coordinates, so it is only as current as that stored position.
				LatLng p1 = new LatLng(Ymappa_application.latitude,
						Ymappa_application.longitude);
				LatLng p2 = new LatLng(p_jishi.getLatitude(),
						p_jishi.getLongitude());
				double distance = DistanceUtil.getDistance(p1, p2);
				p_jishi.setDistance(distance);

				list_pase.add(p_jishi);
			}
			return list_pase;
		} catch (JSONException e) {
			// On a parse error the rows read before the failing entry are still returned; on
			// malformed JSON the list is empty.
			e.printStackTrace();
		}
		return list_pase;
	}

	/**
	 * The handler is created on the main thread, so each case can touch the views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// Distance mode re-sorts its whole list after every page, so rows from a later
				// page can move above earlier ones.
				adapter.setData(distanceSort(distanceSort));
				lv.onRefreshComplete();
				break;
			case 12:
				adapter.setData(list_xiaoliang);
				lv.onRefreshComplete();
				break;
			case 13:
				adapter.setData(list_pingjia);
				lv.onRefreshComplete();
				break;
			case 14:
				adapter.setData(list_class);
				lv.onRefreshComplete();
				break;
			// Sent by getUrl once the category names are parsed; the dialog is built only then, so
			// it never shows an empty list because the request has not returned yet.
			case 24:
				dialog = onCreateDialog();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				break;
			// Sent after a category is picked; an empty list starts a fresh load from class_pager,
			// and otherwise the rows already held are shown again.
			case 34:
				if (list_class.isEmpty()) {
					addData(classIndex);
				} else {
					adapter.setData(list_class);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baojian_back:// 返回按钮
			// HomeActivity is started on top, and this activity is not finished.
			Intent intent = new Intent(HomeBaojianActivity.this,
					HomeActivity.class);
			startActivity(intent);
			break;
		case R.id.baojian_juli_bt:
			iv_class.setAlpha(0f);
			iv_xiaoliang.setAlpha(0f);
			iv_pingjia.setAlpha(0f);
			iv_juli.setAlpha(100f);
			isClass = 1;
			// An empty list starts again from page 0; a first page still on its way joins the old
			// list.
			if (distanceSort.isEmpty()) {
				distanceSort = new ArrayList<JiShi>();
				jili_pager = 0;
				addData(-1);
			} else {
				adapter.setData(distanceSort(distanceSort));
			}
			iv_choose_juli.setVisibility(View.VISIBLE);
			iv_choose_pingjia.setVisibility(View.INVISIBLE);
			iv_choose_xiaoliang.setVisibility(View.INVISIBLE);
			break;
		case R.id.baojian_xiaoliang_bt:
			iv_juli.setAlpha(0f);
			iv_class.setAlpha(0f);
			iv_pingjia.setAlpha(0f);
			iv_xiaoliang.setAlpha(100f);
			isClass = 2;
			list_xiaoliang = new ArrayList<JiShi>();
			if (list_xiaoliang.isEmpty()) {
				xiaoliang_pager = 0;
				addData(-1);
			} else {
				adapter.setData(list_xiaoliang);
			}
			iv_choose_juli.setVisibility(View.INVISIBLE);
			iv_choose_pingjia.setVisibility(View.INVISIBLE);
			iv_choose_xiaoliang.setVisibility(View.VISIBLE);
			break;
		case R.id.baojian_pingjia_bt:
			iv_juli.setAlpha(0f);
			iv_xiaoliang.setAlpha(0f);
			iv_class.setAlpha(0f);
			iv_pingjia.setAlpha(100f);
			isClass = 3;
			list_pingjia = new ArrayList<JiShi>();
			if (list_pingjia.isEmpty()) {
				pingjia_pager = 0;
				addData(-1);
			} else {
				adapter.setData(list_pingjia);
			}
			iv_choose_juli.setVisibility(View.INVISIBLE);
			iv_choose_pingjia.setVisibility(View.VISIBLE);
			iv_choose_xiaoliang.setVisibility(View.INVISIBLE);
			break;
		case R.id.baojian_class_bt:
			iv_juli.setAlpha(0f);
			iv_xiaoliang.setAlpha(0f);
			iv_pingjia.setAlpha(0f);
			iv_class.setAlpha(100f);
			// Category mode clears the categories and the rows and sets the index to -1 until a
			// new pick, so a pull before the dialog answers ends without a request.
			isClass = 4;
			list_jishiclass = new ArrayList<JishiClass>();
			list_class = new ArrayList<JiShi>();
			String url_class = "http://203.0.113.10/rest/services/app/lxdproject/getprojectjson?parentid=1";
			// The category request fills list_jishiclass in the background and posts message 24
			// when it is done.
			getUrl(url_class, list_jishiclass);
			class_pager = 0;
			classIndex = -1;
			break;

		default:
			break;
		}
	}

	private void getUrl(String url_class,final List<JishiClass> list_jishiclass) {
		HttpUtil.doGetAsyn(url_class, new HttpUtil.CallBack() {
			
			@Override
			public void onRequestComplete(String result) {
				try {
					// The response here is a bare JSON array of objects with id and name, unlike
					// the row response.
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						JishiClass jclass = new JishiClass();
						jclass.setId(array.getJSONObject(i).getString("id"));
						jclass.setName(array.getJSONObject(i).getString("name"));
						list_jishiclass.add(jclass);
					}
					// Message 24 is sent only after a complete parse, so a failure here leaves the
					// dialog unshown.
					handler.sendEmptyMessage(24);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 列表项的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		Intent intent_js = new Intent(HomeBaojianActivity.this,
				JishiActivity.class);
		// The clicked position is one past the adapter index, so one is subtracted before looking
		// up the row's id.
		String id = adapter.getItem(position-1).getId();
		intent_js.putExtra("id", id);
		startActivity(intent_js);
	}

	/**
	 * 创建dialog对话框
	 */
	protected Dialog onCreateDialog() {
		// The dialog lists the names of list_jishiclass by position, so a pick's which value is
		// the index into that list.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		List<String> list_class_name = new ArrayList<String>();

		for (JishiClass name_class : list_jishiclass) {
			list_class_name.add(name_class.getName());
		}
		builder.setTitle("请选择类别");
		ArrayAdapter<String> dialog_adapter = new ArrayAdapter<String>(HomeBaojianActivity.this,
				android.R.layout.simple_expandable_list_item_1, list_class_name);
		builder.setAdapter(dialog_adapter, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						classIndex = which;
						// The load itself is handed to the handler as message 34, and the dialog
						// is then dismissed.
						handler.sendEmptyMessage(34);
						dialog.dismiss();
					}
				});
		return builder.create();
	}
}
