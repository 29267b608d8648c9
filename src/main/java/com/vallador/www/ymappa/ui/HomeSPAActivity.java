/*
 * Shows a pull-to-refresh list of technicians fetched page by page from a JSON service, in one of
 * four orderings: distance, sales, rating, or a category picked from a dialog. isClass holds the
 * active ordering. addData builds the page URL from that ordering's page counter, parses the
 * reply, appends it to the matching list on the main thread, and sends message isClass + 10 so the
 * handler gives that list to the adapter. Category mode first loads the category names, shows them
 * in a dialog (message 24), and the pick (message 34) starts the category fetch.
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

public class HomeSPAActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * 刷新主页的loadmore
	 */
	private PullToRefreshListView lv;
	/**
	 * listview的数据源
	 */
	private ZudiAdapter adapter;
	/**
	 * Tab icons are highlighted through alpha, and the choose markers through visibility.
	 */
	private ImageView iv_juli, iv_xiaoliang, iv_pingjia, iv_class,
			iv_choose_juli, iv_choose_xiaoliang, iv_choose_pingjia;
	/**
	 * list存储距离排序的数据
	 */
	private List<JiShi> distanceSort, list_xiaoliang, list_pingjia, list_class,
			listAdd;
	/**
	 * 距离，销量，评价，分类的页卡数
	 */
	private int jili_pager, xiaoliang_pager, pingjia_pager, class_pager;
	/**
	 * 请求网络数据的地址
	 */
	private String url;
	/**
	 * 判断是那个数据源 1,2,3,4
	 */
	private int isClass = 1;
	/**
	 * Handler机制，子线程完成异步时启动，主线程修改界面
	 */
	private Handler handler = new Handler() {
		// Codes 11 to 14 equal isClass + 10 as sent from addData, so isClass 3 sends 13 and shows
		// list_pingjia.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 距离排序的数据
			case 11:
				// The distance list is sorted in place before each display, so appended pages
				// merge into one ascending order.
				adapter.setData(distanceSort(distanceSort));
				lv.onRefreshComplete();
				break;
			// 销量的数据
			case 12:
				adapter.setData(list_xiaoliang);
				lv.onRefreshComplete();
				break;
			case 13:
				adapter.setData(list_pingjia);
				lv.onRefreshComplete();
				break;
			// 点击项目后并加载完list后返回
			case 14:
				adapter.setData(list_class);
				lv.onRefreshComplete();
				break;
			// 对话框的初始化
			case 24:
				dialog = onCreateDialog();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				break;
			// 更新对话框也就是选择类别后
			case 34:
				// The category button replaces list_class with an empty list, so the first pick
				// after it requests a page for classIndex. Otherwise the existing list is shown
				// without a request.
				if (list_class.isEmpty()) {
					addData(classIndex);
				} else {
					adapter.setData(list_class);
				}
				break;
			}
		}
	};
	/**
	 * 点击项目时的对话框
	 */
	private Dialog dialog;
	/**
	 * Filled by getUrl in server order. The dialog lists names in this same order, so a picked
	 * position indexes it directly.
	 */
	private List<JishiClass> list_jishiclass;
	/**
	 * 点击对话框时，获得点击的id
	 */
	private int classIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_spa);
		inmt();

	}

	/**
	 * 初始化方法
	 */
	private void inmt() {
		// 初始化控件
		Button bt_juli = (Button) findViewById(R.id.spa_juli_bt);
		Button bt_xiaoliang = (Button) findViewById(R.id.spa_xiaoliang_bt);
		Button bt_pingjia = (Button) findViewById(R.id.spa_pingjia_bt);
		Button bt_class = (Button) findViewById(R.id.spa_class_bt);
		RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.spa_back);
		this.iv_choose_juli = (ImageView) findViewById(R.id.spa_juli_choose);
		this.iv_choose_xiaoliang = (ImageView) findViewById(R.id.spa_xiaoliang_choose);
		this.iv_choose_pingjia = (ImageView) findViewById(R.id.spa_pingjia_choose);
		list_class = new ArrayList<JiShi>();
		// 初始化数据，使用自定义的adapter
		adapter = new ZudiAdapter();
		// 绑定适配器
		lv = (PullToRefreshListView) findViewById(R.id.spa_lv);
		lv.setAdapter(adapter);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		Log.i("TAG", "控件安全");
		// 求出距离，升序排序集多线程横生
		distanceSort = new ArrayList<JiShi>();
		// The -1 is ignored for orderings 1 to 3. isClass starts at 1, so the first distance page
		// loads at startup.
		addData(-1);
		refreshData();
		// 从联网后的ui界面获得Ima
		iv_juli = (ImageView) findViewById(R.id.spa_juli_iv);
		iv_xiaoliang = (ImageView) findViewById(R.id.spa_xiaoliang_iv);
		iv_pingjia = (ImageView) findViewById(R.id.spa_pingjia_iv);
		iv_class = (ImageView) findViewById(R.id.spa_class_iv);
		// 初始alpha为0，即透明
		iv_class.setAlpha(0.0f);
		iv_xiaoliang.setAlpha(0.0f);
		iv_pingjia.setAlpha(0.0f);
		// 距离默认为选中
		iv_juli.setAlpha(100.0f);
		// 设置点击监听
		bt_juli.setOnClickListener(this);
		bt_xiaoliang.setOnClickListener(this);
		bt_pingjia.setOnClickListener(this);
		bt_class.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// 设置点击条目监听来展示详细界面
		lv.setOnItemClickListener(this);
	}

	/**
	 * loadmore的监听事件
	 */
	private void refreshData() {
		// Both pull directions call the same code, which appends the next page of the active
		// ordering. classIndex matters only in category mode.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				addData(classIndex);
			}
		});

	}

	/**
	 * 请求网络获得数据，并解析，添加到集合
	 */
	private void addData(int index) {
		// 按相关条件获取链接
		switch (isClass) {
		case 1:
			// The post-increment sends the current counter and then advances it. A fresh counter
			// asks start=0, and the next pull asks start=1.
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start=" + jili_pager++
					+ "&city=北京&projrctid=2&sort=asc";
			listAdd = distanceSort;
			Log.d("TAG", url);
			break;
		case 2:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start="
					+ xiaoliang_pager++ + "&city=北京&projrctid=2&totalorder=desc";
			listAdd = list_xiaoliang;
			Log.d("TAG", url);
			break;
		case 3:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start=" + pingjia_pager++
					+ "&city=北京&projrctid=2&pingjia=desc";
			listAdd = list_pingjia;
			break;
		case 4:
			// index is a position in list_jishiclass taken from the dialog, or -1 before a pick;
			// then the pull ends without a request.
			if (index < 0) {
				lv.onRefreshComplete();
				return;
			}
			// Reaching here needs a positive pick, so list_jishiclass has already been filled by
			// getUrl.
			String id = list_jishiclass.get(index).getId();
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/getlistjson?start=" + class_pager++
					+ "&city=北京&projrctid=" + id + "&sort=asc";
			listAdd = list_class;
			break;
		}
		// The callback appends into this list object even if listAdd is reassigned before the
		// response arrives.
		final List<JiShi> addTo = listAdd;
		// 进行异步请求，获得返回json字符串再解析
		HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				// Parsing runs in the callback, before any hop to the main thread.
				final List<JiShi> list = parseJson(result);
				// runOnUiThread queues the append on the main thread, or runs it at once if
				// already there. The handler message is queued after it, so the list is filled
				// before the handler case reads it.
				runOnUiThread(new Runnable() {
					public void run() {
						addTo.addAll(list);
					}
				});
				// isClass is read when the reply arrives. The message code therefore follows the
				// ordering active at that moment.
				handler.sendEmptyMessage(isClass + 10);
			}
		});
	}

	/**
	 * 排序方法，大小排列
	 */
	protected List<JiShi> distanceSort(List<JiShi> list) {
		// A JiShi instance serves as the Comparator. The list is sorted in place and the same
		// object is returned.
		Collections.sort(list, new JiShi());
		return list;
	}

	/**
	 * 解析json字符串
	 * 
	 * @param json
	 *            字符串
	 * @return list
	 */
	protected List<JiShi> parseJson(String json) {
		// Each item is added as soon as it is built. On malformed JSON or a missing field, the
		// error is only logged, and the items parsed so far are returned, possibly none.
		List<JiShi> list_pase = new ArrayList<JiShi>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JiShi p_jishi = new JiShi();
				JSONObject item = jsonArray.getJSONObject(i);
				p_jishi.setImgurl(item.getString("img"));
				p_jishi.setName(item.getString("name"));
				p_jishi.setLevel(item.getString("xingji"));
				p_jishi.setMoney(item.getString("price"));
				p_jishi.setProject(item.getString("xmname"));
				p_jishi.setId(item.getString("id"));
				p_jishi.setLongitude(item.getDouble("longitude"));
				p_jishi.setLatitude(item.getDouble("latitude"));
				// 获得本人的经纬度和技师的
				LatLng p1 = new LatLng(Ymappa_application.latitude,
						Ymappa_application.longitude);
				LatLng p2 = new LatLng(p_jishi.getLatitude(), p_jishi.getLongitude());
				// 求出距离并保存
				double distance = DistanceUtil.getDistance(p1, p2);
				p_jishi.setDistance(distance);
				list_pase.add(p_jishi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list_pase;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击回退按钮返回主页
		case R.id.spa_back:
			// Starts the home screen as a new activity instead of finishing this one.
			Intent intent_back = new Intent(this, HomeActivity.class);
			startActivity(intent_back);
			break;
		// 点击距离按钮，获取数据
		case R.id.spa_juli_bt:
			iv_class.setAlpha(0.0f);
			iv_xiaoliang.setAlpha(0.0f);
			iv_pingjia.setAlpha(0.0f);
			iv_juli.setAlpha(100.0f);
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
			// 选中设置可见，不选中不可见
			iv_choose_juli.setVisibility(View.VISIBLE);
			iv_choose_pingjia.setVisibility(View.INVISIBLE);
			iv_choose_xiaoliang.setVisibility(View.INVISIBLE);
			break;
		// 销量按钮
		case R.id.spa_xiaoliang_bt:
			iv_juli.setAlpha(0.0f);
			iv_pingjia.setAlpha(0.0f);
			iv_class.setAlpha(0.0f);
			iv_xiaoliang.setAlpha(100.0f);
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
		case R.id.spa_pingjia_bt:
			iv_juli.setAlpha(0.0f);
			iv_xiaoliang.setAlpha(0.0f);
			iv_class.setAlpha(0.0f);
			iv_pingjia.setAlpha(100.0f);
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
		case R.id.spa_class_bt:
			iv_juli.setAlpha(0.0f);
			iv_xiaoliang.setAlpha(0.0f);
			iv_pingjia.setAlpha(0.0f);
			iv_class.setAlpha(100.0f);
			isClass = 4;
			// Both lists are replaced, so names and results start empty for this visit. The names
			// load asynchronously, and message 24 opens the dialog once they arrive.
			list_jishiclass = new ArrayList<JishiClass>();
			list_class = new ArrayList<JiShi>();
			String url_class = "http://203.0.113.10/rest/services/app/lxdproject/getprojectjson?parentid=2";
			getUrl(url_class, list_jishiclass);
			// The first category page asks start=0, and each fetch raises class_pager by one.
			class_pager = 0;
			// With -1, pulls before a pick end at once without a request.
			classIndex = -1;
			break;

		}

	}

	/**
	 * 获得json类名字符串并封装成list
	 * 
	 * @param url_class
	 * @param list_jishiclass
	 */
	private void getUrl(String url_class, final List<JishiClass> list_jishiclass) {
		HttpUtil.doGetAsyn(url_class, new HttpUtil.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				try {
					// The reply must be a top-level array of objects with id and name. On a parse
					// error, no message is sent, so no dialog appears.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

			Intent intent_js = new Intent(HomeSPAActivity.this, JishiActivity.class);
			// Row 0 of the pull-to-refresh list is its header, so position-1 maps the tapped row
			// to the adapter item.
			String id_js = adapter.getItem(position-1).getId();
			intent_js.putExtra("id", id_js);
			startActivity(intent_js);
	}

	/**
	 * 点击类别弹出对话框的类
	 * 
	 * @return
	 */
	protected Dialog onCreateDialog() {
		// The names are copied in list_jishiclass order, so the which value in the click listener
		// equals the category's index there.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 创建对话框，列出类型名字
		List<String> list_class_name = new ArrayList<String>();
		for (JishiClass name_class : list_jishiclass) {
			list_class_name.add(name_class.getName());
		}
		builder.setTitle("请选择类别");
		ArrayAdapter<String> dialog_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1,
				list_class_name);
		// 创建对话框点击事件,并获取点击条目id
		builder.setAdapter(dialog_adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// classIndex is also used by later pull-to-refresh calls to stay on the chosen
				// category.
				classIndex = which;
				handler.sendEmptyMessage(34);
				// dialog is the field assigned by handler case 24 when this dialog was shown.
				dialog.dismiss();
			}

		});
		return builder.create();
	}
}
