/*
 * Lists practitioners (Jishi) for project 2, with a list header that holds three sort tabs and a
 * grid of sub-categories. onCreate builds the views, requests the sub-categories for parent 2 and
 * then loads users in default order. sortMode decides which query loadUsers builds: modes 1 to 3
 * come from the tabs, and mode 4 filters by the category at a grid position. Each tab has its own
 * list field, and a tab click only refetches when that list is empty. parseUserList turns a reply
 * into Jishi objects, each with a computed distance.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.CategoryGridAdapter;
import com.vallador.www.ymappa.adapter.JishiAdapter;
import com.vallador.www.ymappa.bean.CategoryItem;
import com.vallador.www.ymappa.model.Jishi;
import com.vallador.www.ymappa.background.Ymappa_application;
import com.vallador.www.ymappa.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//女人事物
public class WomenActivity extends Activity
	implements OnClickListener, OnItemClickListener {
	/**
	 * Sort mode values; the category filter uses the literal 4, which has no named constant.
	 */
	private static final int SORTMODE_DEFAULT = 1;
	private static final int SORTMODE_COUNT = 2;
	private static final int SORTMODE_STAR = 3;
	
	private ListView listView;
	GridView gridView;
	CategoryGridAdapter gridAdapter;
	/**
	 * Holds the CategoryItem entries backing the header grid; loadUsers in mode 4 indexes it by
	 * grid position.
	 */
	List categories = new ArrayList();
	
	private Button tabButton1;
	private Button tabButton2;
	private Button tabButton3;
	private ImageView tabIcon1;
	private ImageView tabIcon2;
	private ImageView tabIcon3;
	JishiAdapter listAdapter;

	/**
	 * Per-tab lists for default, order-count and rating order; a tab whose list is non-empty is
	 * shown without a new request.
	 */
	List defaultUsers = new ArrayList();
	List orderedUsers = new ArrayList();
	List ratedUsers = new ArrayList();
	List allUsers = new ArrayList();
	private String url;
	
	int sortMode = SORTMODE_DEFAULT;
	private int pendingPosition = -1;

	Handler handler = new UsersHandler(this);

	private void initViews() {
		findViewById(R.id.women_toptab_SEARCH)
			.setOnClickListener(this);	
		RelativeLayout rtnBtn=(RelativeLayout) 
				findViewById(R.id.toptab_rtnButton_women);
		rtnBtn.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.womenJishiList);
		listView.setOnItemClickListener(this);
		listAdapter = new JishiAdapter();
		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set.
		addHeader();
		listView.setAdapter(listAdapter);	
	}

	/**
	 * position matters only in mode 4, where it must be a valid index into categories; the other
	 * modes ignore it, and callers here pass -1. A sortMode outside 1 to 4 matches no case and
	 * reuses the url from the previous call.
	 */
	void loadUsers(int position) {
		switch (sortMode) {
		case SORTMODE_DEFAULT:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/" +
					"getlistjson?start=0&city=北京&projrctid=2" +
					"&sort=asc";
			
			Log.d("TAG", url);
			break;
			
		case SORTMODE_COUNT:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/" +
					"getlistjson?start=0&city=北京&projrctid=2" +
					"&totalorder=desc";
			Log.d("TAG", url);
			break;
		case SORTMODE_STAR:
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/" +
					"getlistjson?start=0&city=北京&projrctid=2" +
					"&pingjia=desc";
			break;
		// Example: if categories holds an item whose id is "7" at grid position 1, loadUsers(1) in
		// mode 4 requests the list with projrctid=7 in ascending order.
		case 4:
			CategoryItem category = (CategoryItem) categories.get(position);
			String categoryId = category.getId();
			Log.d("TAG", "nizhixingnfjgnfn"+categoryId);
			url = "http://203.0.113.10/rest/services/app/lxdprouserlist/" +
					"getlistjson?start=0&city=北京&projrctid=" +categoryId+
					"&sort=asc";
			Log.d("TAG", url);
			break;
		}
		HttpRequest.get(url, new UsersCallback(this));
	}
	//增加头部布局
	private void addHeader() {
		AbsListView.LayoutParams params = 
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = getLayoutInflater();
		View headerView = inflater.inflate(
				R.layout.fragment_tab_home_header, listView, false);
		tabButton1 = ((Button)headerView.findViewById(R.id.womenTABhead_tuijian));
		tabButton2 = ((Button) headerView.findViewById(R.id.womenTABhead_tuijiandingdan));
		tabButton3 = ((Button)headerView.findViewById(R.id.womenTABhead_haoping));
		tabButton1.setOnClickListener(this);
		tabButton2.setOnClickListener(this);
		tabButton3.setOnClickListener(this);
		tabIcon1 = (ImageView)headerView.findViewById(R.id.WomentABhead_line1);
		tabIcon2 = (ImageView)headerView.findViewById(R.id.WomentABhead_line2);
		tabIcon3 = (ImageView)headerView.findViewById(R.id.WomentABhead_line3);
		//默认选中第一个标签
		tabIcon2.setAlpha(0f);
		tabIcon3.setAlpha(0f);
		tabIcon1.setAlpha(100f);
		tabButton1.setTextColor(Color.parseColor("#58AFDC"));
		tabButton2.setTextColor(Color.parseColor("#000000"));
		tabButton3.setTextColor(Color.parseColor("#000000"));
		//添加小类的gridview
		gridView = (GridView) headerView.findViewById(R.id.women_idone_dev_gridview);
		gridAdapter=new CategoryGridAdapter();
		gridAdapter.setData(categories);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		headerView.setLayoutParams(params);
		listView.addHeaderView(headerView);
	}
	private void loadProjects(String url) {
		HttpRequest.get(url, new ProjectsCallback(this));
	}
	/**
	 * Returns a new list on every call. If a JSON error occurs, the users parsed before it are
	 * returned, and the failing entry is dropped because it is added only after all its fields are
	 * read.
	 */
	protected List parseUserList(String json) {
		List userList = new ArrayList();
		
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				Jishi user = new Jishi();
				JSONObject userObject = array.getJSONObject(i);
				String img = userObject.getString("img");
				String name = userObject.getString("name");			
				// xingji and price are read as numbers and stored as strings, so a price of 80
				// becomes "80.0" through double concatenation.
				int xingji = userObject.getInt("xingji");
				double price = userObject.getDouble("price");
				String xmname = userObject.getString("xmname");
				String id = userObject.getString("id");
				double longitude = userObject.getDouble("longitude");
				double latitude = userObject.getDouble("latitude");
				// jianjie is the only optional field; any other missing key raises JSONException
				// and ends parsing.
				String jianjie = userObject.optString("jianjie");
				String sex = userObject.getString("sex");
				String locationdesc = userObject.getString("locationdesc");
				String totalorder = userObject.getString("totalorder");
				user.setImg(img);
				user.setName(name);
				user.setXingji(""+xingji);
				user.setPrice(""+price);
				user.setXmname(xmname);
				user.setId(id);
				user.setLongitude(longitude);
				user.setLatitude(latitude);
				user.setJianjie(jianjie);
				user.setSex(sex);
				user.setLocationdesc(locationdesc);
				user.setTotalorder(totalorder);

				//计时师的相关数据完成
				com.baidu.mapapi.model.LatLng source = 
						new com.baidu.mapapi.model.LatLng(Ymappa_application.latitude, Ymappa_application.longitude);
				// determine distance
				com.baidu.mapapi.model.LatLng target = 
						new com.baidu.mapapi.model.LatLng(user.getLatitude(), user.getLongitude());//纬度、经度
				double distance = com.baidu.mapapi.utils.DistanceUtil.getDistance(source, target);
				user.setDistance(distance);
				//得到两者之间的距离
				userList.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}
	/* set grid height according to item count */
	void adjustGridHeight(GridView grid) {
		// The cast requires the grid's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams) grid.getLayoutParams();
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Three or fewer categories get 15% of the screen height, and more get 30%. On a
		// 1920-pixel-high screen that is 288 or 576 pixels.
		if (categories.size() <= 3) {
			params.height = (int) (0.15 * screenHeight);
		} else  {
			params.height = (int) (0.3 * screenHeight);
		} 
		grid.setLayoutParams(params);
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.toptab_rtnButton_women) {
			// The back button starts HomeActivity rather than finishing this one.
			Intent intent=new Intent(this,HomeActivity.class);
			startActivity(intent);
		}else if (v.getId()==R.id.women_toptab_SEARCH) {
				Intent intent=new Intent(this,SearchActivity.class);
				// Passes "2", the same project id that the queries in this activity use.
				intent.putExtra("proj", "2");
				startActivity(intent);
		}else if (v.getId()==R.id.womenTABhead_tuijian) {
			tabIcon2.setAlpha(0f);
			tabIcon3.setAlpha(0f);
			tabIcon1.setAlpha(100f);
			tabButton1.setTextColor(Color.parseColor("#58AFDC"));
			tabButton2.setTextColor(Color.parseColor("#000000"));
			tabButton3.setTextColor(Color.parseColor("#000000"));
			sortMode = SORTMODE_DEFAULT;
			// sortMode is set before loadUsers so the matching query is built.
			if (defaultUsers.isEmpty()) {
				loadUsers(-1);
			}else {
				listAdapter.setData(defaultUsers);
			}
		}else if (v.getId()==R.id.womenTABhead_tuijiandingdan) {
			tabIcon1.setAlpha(0f);
			tabIcon3.setAlpha(0f);
			tabIcon2.setAlpha(100f);
			tabButton2.setTextColor(Color.parseColor("#58AFDC"));
			tabButton3.setTextColor(Color.parseColor("#000000"));
			tabButton1.setTextColor(Color.parseColor("#000000"));
			sortMode = SORTMODE_COUNT;
			if (orderedUsers.isEmpty()) {
				loadUsers(-1);
			}else {
				listAdapter.setData(orderedUsers);
			}
		}else if (v.getId()==R.id.womenTABhead_haoping) {
			tabIcon1.setAlpha(0f);
			tabIcon2.setAlpha(0f);
			tabIcon3.setAlpha(100f);
			tabButton3.setTextColor(Color.parseColor("#58AFDC"));
			tabButton2.setTextColor(Color.parseColor("#000000"));
			tabButton1.setTextColor(Color.parseColor("#000000"));
			sortMode = SORTMODE_STAR;			
			if (ratedUsers.isEmpty()) {
				loadUsers(-1);
			}else {
				listAdapter.setData(ratedUsers);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.women_activity);
		initViews();
		//加载小项
		loadProjects("http://203.0.113.10/rest/services/app/" +
				"lxdproject/getprojectjson?parentid=2");
		//加载计时师
		loadUsers(-1);
	}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts 1 because the header occupies list position 0; tapping the first row (position
        // 1) opens the Jishi at adapter index 0.
        Jishi jishi = listAdapter.getJishi(position - 1);
        Intent intent = new Intent(this, JishiActivity.class);
        intent.putExtra("id", jishi.getId());
        startActivity(intent);
    }
	
}
