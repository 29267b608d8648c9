/*
 * Shows a pull-to-refresh list of technicians in four tabs: distance, sales, rating and category.
 * Each tab has its own list and page counter. A tab tap sets isClass and calls addData, which
 * requests the next page over HTTP. The callback parses the rows into JiShi objects, appends them
 * on the UI thread, then sends message isClass+10 so the handler shows that tab's list and ends
 * the refresh. The category tab first downloads category names into a dialog, and the picked entry
 * drives its requests; tapping a row opens JishiActivity with the row's id.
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

/**
 * 足底技师列表，可按距离、销量、评价、类别切换
 */
public class HomeZuDi extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private PullToRefreshListView lv;
	private ZudiAdapter adapter;
	/**
	 * Set by addData to the list of the tab being requested; the callback captures it as addTo, so
	 * a later tab switch does not redirect the rows.
	 */
	private List<JiShi> listAdd;
	private String url;
	// 定义判断哪一个列表被点击的标识
	private int isClass = 1;
	/**
	 * The sales and rating lists stay null until their tab is first tapped; onClick creates each
	 * one before any request adds to it.
	 */
	private List<JiShi> list_xiaoliang;
	private List<JiShi> list_pingjia;
	/**
	 * Distance tab list, created in inmt and filled by the first request; it is the only list
	 * sorted before display.
	 */
	private List<JiShi> distanceSort ;
	private List<JiShi> list_class;
	private Dialog dialog;
	/**
	 * Categories parsed by getUrl, in server order; dialog positions and classIndex are indexes
	 * into this list.
	 */
	private List<JishiClass> list_jishiclass;
	/**
	 * Reset to -1 on each category tap, so addData sends nothing until a category is picked; case
	 * 4 only runs after such a tap has reset it.
	 */
	private int classIndex;
	// 定义布局控件
	private ImageView iv_juli;
	private ImageView iv_xiaoliang;
	private ImageView iv_pingjia;
	private ImageView iv_class;
	// 尾标
	private ImageView iv_choose_pingjia;
	private ImageView iv_choose_xiaoliang;
	private ImageView iv_choose_juli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_zudi);
		inmt();
	}

	/**
	 * 处理pager 自增，重新加载时归0
	 */
	private int jili_pager;
	/**
	 * Next start value for each tab's request; addData sends the value and then increments it, and
	 * a tab tap resets its own pager to 0.
	 */
	private int class_pager;

	private int xiaoliang_pager;
	private int pingjia_pager;
	private RelativeLayout iv_back;
	private Button bt_class;
	private Button bt_pingjia;
	private Button bt_xiaoliang;
	private Button bt_juli;

	private void inmt() {
		// 实例化排序按钮
		bt_juli = (Button) findViewById(R.id.zudi_juli_bt);
		bt_xiaoliang = (Button) findViewById(R.id.zudi_xiaoliang_bt);
		bt_pingjia = (Button) findViewById(R.id.zudi_pingjia_bt);
		bt_class = (Button) findViewById(R.id.zudi_class_bt);
		// 实例化返回键
		iv_back = (RelativeLayout) findViewById(R.id.zudi_back_iv);
		// 实例化小标
		 iv_choose_juli = (ImageView) findViewById(R.id.zudi_juli_choose);
		 iv_choose_xiaoliang = (ImageView) findViewById(R.id.zudi_xiaoliang_choose);
		 iv_choose_pingjia = (ImageView) findViewById(R.id.zudi_pingjia_choose);
		adapter = new ZudiAdapter();
		// 实例化列表
		lv = (PullToRefreshListView) findViewById(R.id.zudi_lv);
		lv.setAdapter(adapter);
		// 设置刷新模式（上拉下拉）
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		Log.i("TAG", "控件安全");

		distanceSort = new ArrayList<JiShi>();
		// isClass is still 1 here, so this requests distance page 0; the index is ignored outside
		// the category tab.
		addData(-1);
		refreshData();
		// 实例化背景
		iv_juli = (ImageView) findViewById(R.id._juli_iv);
		iv_xiaoliang = (ImageView) findViewById(R.id._xiaoliang_iv);
		iv_pingjia = (ImageView) findViewById(R.id._pingjia_iv);
		iv_class = (ImageView) findViewById(R.id._class_iv);
		// Only the selected tab's background is shown; each tab tap repeats this pattern for its
		// own image.
		iv_class.setAlpha(0.0F);
		iv_xiaoliang.setAlpha(0.0F);
		iv_pingjia.setAlpha(0.0F);
		iv_juli.setAlpha(100.0F);
		lv.setAdapter(adapter);
		// 绑定监听
		bt_juli.setOnClickListener(this);
		bt_xiaoliang.setOnClickListener(this);
		bt_pingjia.setOnClickListener(this);
		bt_class.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	/**
	 * 按距离排序
	 */
	protected List<JiShi> distanceSort(List<JiShi> sort) {
		// Sorts the list in place, with JiShi acting as its own Comparator, so the order is
		// whatever JiShi's compare defines; the same list is returned.
		Collections.sort(sort, new JiShi());
		return sort;
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// 设置刷新监听
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// classIndex matters only in the category tab; the other tabs ignore it and take
				// the next page from their own pager.
				addData(classIndex);
			}
		});
	}

	/**
	 * Created as an Activity field, so messages are handled on the main thread. Codes 11 to 14 are
	 * isClass+10 from addData's callback; 24 means categories were loaded and 34 means one was
	 * picked.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// The whole list is re-sorted each time a page arrives, so new rows are merged
				// into sorted order instead of staying at the end.
				distanceSort=distanceSort(distanceSort);	
				// 设置adapter
				adapter.setData(distanceSort);
				lv.onRefreshComplete();
				break;
			case 12:
				// 设置adapter
				adapter.setData(list_xiaoliang);
				lv.onRefreshComplete();
				break;
			case 13:
				// 设置adapter
				adapter.setData(list_pingjia);
				lv.onRefreshComplete();
				break;
			case 14:
				// 设置adapter
				adapter.setData(list_class);
				lv.onRefreshComplete();
				break;
			case 24:
				// 在下载类别完毕后 创建并显示对话框
				dialog = onCreateDialog();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				break;
			case 34:
				// An empty list_class means nothing is loaded yet for the picked category, so its
				// first page is requested; otherwise the rows already held are shown.
				if (list_class.isEmpty()) {
					addData(classIndex);
				} else {
					adapter.setData(list_class);
				}
			}
		}
	};

	/**
	 * 添加数据
	 */
	private void addData(int index) {
		// index is read only in case 4: a position in list_jishiclass, or -1 before a category is
		// picked, when the pull ends without a request.
		// Each case sends its tab's pager and then advances it: a pager of 2 sends start=2 and
		// leaves 3.
		switch (isClass) {
		case 1:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
					+ jili_pager++ + "&city=北京&projrctid=4&sort=asc";
			listAdd = distanceSort;
			Log.d("TAG", url);
			break;
		case 2:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
					+ xiaoliang_pager++ + "&city=北京&projrctid=4&totalorder=desc";
			listAdd = list_xiaoliang;
			Log.d("TAG", url);
			break;
		case 3:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
					+ pingjia_pager++ + "&city=北京&projrctid=4&pingjia=desc";
			listAdd = list_pingjia;
			break;
		case 4:
			if (index < 0) {
				lv.onRefreshComplete();
				return;
			}
			// The picked category's id becomes projrctid, in place of the fixed 4 used by the
			// other tabs.
			String id = list_jishiclass.get(index).getId();
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
					+ class_pager++ + "&city=北京&projrctid=" + id + "&sort=asc";
			listAdd = list_class;
			break;
		}
		final List<JiShi> addTo = listAdd;
		// 添加监听 在回调中处理数据
		HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {

			// The rows join the list of the tab that sent the request; isClass is read when the
			// response arrives, so the message follows the tab selected at that moment.
			@Override
			public void onRequestComplete(String result) {
				final List<JiShi> list = parseJson(result);
				// 添加到ListAdd
				runOnUiThread(new Runnable() {
					public void run() {
						// Queued to the main thread before the handler message, or run at once if
						// already on it, so the rows are in the list before the handler shows it.
						addTo.addAll(list);
					}
				});
				// 按当前列表类型发送刷新消息
				handler.sendEmptyMessage(isClass+10);
			}
		});
	}

	/**
	 * Reads the response's data array. On a JSONException, the rows parsed before the failure are
	 * still returned, and a body with no data array gives an empty list.
	 */
	protected List<JiShi> parseJson(String result) {
		// 在此创建一个新的list
		List<JiShi> list_pase = new ArrayList<JiShi>();
		try {
			JSONObject json = new JSONObject(result);// 得到json
			JSONArray jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JiShi p_jishi = new JiShi();

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				p_jishi.setImgurl(jsonObject.getString("img"));
				p_jishi.setName(jsonObject.getString("name"));
				p_jishi.setLevel(jsonObject.getString("xingji"));
				p_jishi.setMoney(jsonObject.getString("price"));
				p_jishi.setProject(jsonObject.getString("xmname"));
				p_jishi.setId(jsonObject.getString("id"));
				p_jishi.setLongitude(jsonObject.getDouble("longitude"));
				p_jishi.setLatitude(jsonObject.getDouble("latitude"));
				// 获取两点间距离
				LatLng p1 = new LatLng(Ymappa_application.latitude, Ymappa_application.longitude);
				LatLng p2 = new LatLng(p_jishi.getLatitude(),
						p_jishi.getLongitude());
				double distance = DistanceUtil.getDistance(p1, p2);
				p_jishi.setDistance(distance);
				
				//添加到list集合
				list_pase.add(p_jishi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list_pase;
	}

	/**
	 * 按钮点击触发事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zudi_back_iv:
			// Starts HomeActivity without finishing this one.
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			break;
		case R.id.zudi_juli_bt:
			iv_class.setAlpha(0.0F);
			iv_xiaoliang.setAlpha(0.0F);
			iv_pingjia.setAlpha(0.0F);
			iv_juli.setAlpha(100.0F);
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
			// 设置选择标签
			iv_choose_juli.setVisibility(View.VISIBLE);
			iv_choose_pingjia.setVisibility(View.INVISIBLE);
			iv_choose_xiaoliang.setVisibility(View.INVISIBLE);
			break;
		case R.id.zudi_xiaoliang_bt:
			iv_juli.setAlpha(0.0F);
			iv_class.setAlpha(0.0F);
			iv_pingjia.setAlpha(0.0F);
			iv_xiaoliang.setAlpha(100.0F);
			isClass = 2;
			// 打开页面创建一个空集合
			list_xiaoliang = new ArrayList<JiShi>();
			if (list_xiaoliang.isEmpty()) {

				xiaoliang_pager = 0;
				addData(-1);
			} else {
				// 如果list集合中有不为空的集合
				adapter.setData(list_xiaoliang);
			}
			// 设置选择标签
			iv_choose_juli.setVisibility(View.INVISIBLE);
			iv_choose_pingjia.setVisibility(View.INVISIBLE);
			iv_choose_xiaoliang.setVisibility(View.VISIBLE);

			break;
		case R.id.zudi_pingjia_bt:
			iv_juli.setAlpha(0.0F);
			iv_xiaoliang.setAlpha(0.0F);
			iv_class.setAlpha(0.0F);
			iv_pingjia.setAlpha(100.0F);
			isClass = 3;
			// 打开页面创建一个空集合
			list_pingjia = new ArrayList<JiShi>();
			if (list_pingjia.isEmpty()) {

				pingjia_pager = 0;
				addData(-1);
			} else {
				// 如果list集合中有不为空的集合
				adapter.setData(list_pingjia);
			}
			// 设置选择标签
			iv_choose_juli.setVisibility(View.INVISIBLE);
			iv_choose_pingjia.setVisibility(View.VISIBLE);
			iv_choose_xiaoliang.setVisibility(View.INVISIBLE);
			break;
		case R.id.zudi_class_bt:
			iv_juli.setAlpha(0.0F);
			iv_xiaoliang.setAlpha(0.0F);
			iv_pingjia.setAlpha(0.0F);
			iv_class.setAlpha(100.0F);
			isClass = 4;

			//在此创建集合//创建一个新的集合
			list_jishiclass = new ArrayList<JishiClass>();
			list_class = new ArrayList<JiShi>();
			String url_class = "http://203.0.113.10/rest/services/app/lxdproject/getprojectjson?parentid=4";
			// 传集合到getUrl方法中
			getUrl(url_class, list_jishiclass);
			class_pager = 0;
			classIndex = -1;
			break;
		}
	}

	/**
	 * 得到Url并获取json
	 */
	private void getUrl(String url_class, final List<JishiClass> list_jishiclass) {
		// Expects a top-level JSON array of objects with id and name. Message 24 is sent only
		// after every entry parses, so a bad response shows no dialog.
		HttpUtil.doGetAsyn(url_class, new HttpUtil.CallBack() {

			@Override
			public void onRequestComplete(String result) {
				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						JishiClass jclass = new JishiClass();
						jclass.setId(array.getJSONObject(i).getString("id"));
						jclass.setName(array.getJSONObject(i).getString("name"));
						list_jishiclass.add(jclass);
					}
					handler.sendEmptyMessage(24);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 绑定条目跳转页面监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent_js = new Intent(this, JishiActivity.class);
		// The pull-to-refresh list counts one header row in position, so the adapter index is
		// position - 1.
		String id_js = adapter.getItem(position - 1).getId();
		intent_js.putExtra("id", id_js);
		startActivity(intent_js);
	}

	/**
	 * 单选列表01
	 */
	protected Dialog onCreateDialog() {

		// 实现对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 存储新集合
		List<String> list_class_name = new ArrayList<String>();
		// 获取下载的类别名称
		for (JishiClass name_class : list_jishiclass) {
			// Names are copied in list order, so the dialog's which index matches list_jishiclass
			// and can be stored as classIndex.
			list_class_name.add(name_class.getName());
		}

		// 设置标题
		builder.setTitle("请选择类别");
		// 创建适配器
		ArrayAdapter<String> dialog_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, list_class_name);
		
		// 绑定适配器 绑定监听
		builder.setAdapter(dialog_adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 记录所选条目的位置
				classIndex = which;
				// The choice goes through the handler, which loads or shows list_class.
				handler.sendEmptyMessage(34);
				// 解散列表
				HomeZuDi.this.dialog.dismiss();
			}
		});
		return builder.create();
	}

}
