/*
 * Shows a shop's detail page. On creation it requests shop data using the "id" string extra from
 * the launching intent. parseShopJson turns the JSON reply into three collections: the shopData
 * map, the imageUrls list and the projects list of ThemeProject beans. bindShopData,
 * loadShopImages and showProjects only read those collections, so they produce nothing useful
 * until parsing has filled them. The project list's selection is tracked in selectedIndex through
 * onItemSelected, and the buy button opens ThemeJishiActivity for the project at that index.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.ProjectListAdapter;
import com.vallador.www.ymappa.bean.ThemeProject;
import com.vallador.www.ymappa.interfaces.ItemSelectListener;
import com.vallador.www.ymappa.net.HttpRequest;
import com.vallador.www.ymappa.util.AsyncImageLoader;
import com.vallador.www.ymappa.view.NoScrollListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Theme_detail_Activity extends Activity implements OnClickListener
		,ItemSelectListener {

	private TextView shopNameText;
	private TextView addressText;
	private TextView introText;
	private TextView mobileText;
	LinearLayout cameraLayout;
	private ImageView shopImage;
	private NoScrollListview projectList;
	private ProjectListAdapter projectAdapter;
	/**
	 * Index into projects used by the buy button. It stays 0 until onItemSelected reports a
	 * position, so the first project is booked by default.
	 */
	private int selectedIndex;

	private Map shopData = new HashMap();
	private List imageUrls = new ArrayList();
	private List projects = new ArrayList();
	Handler handler = new ShopDataHandler(this);
	
	/**
	 * Downloads one gallery image into a fresh ImageView that is never attached to a layout. The
	 * URL is passed only as the view's tag, the same way bindShopData tags shopImage before
	 * calling downLoader.
	 */
	private void loadImage(String url) {
		final ImageView image = new ImageView(this);
		image.setTag(url);
		AsyncImageLoader loader = new AsyncImageLoader(this);
		loader.downLoader(image, new ShopImageCallback(this));
	}

	private void loadShopList() {
		// The shop id comes straight from the intent extra; if the extra is missing, string
		// concatenation appends the text "null".
		String url = "http://203.0.113.10/rest/services/app/ldxztshoplist/getlistjsonIdAndName?id="
				+ getIntent().getStringExtra("id");
		HttpRequest.get(url, new ShopDataCallback(this));
	}
	
	private void initViews() {
		
		RelativeLayout brtNav_CLICK=(RelativeLayout) findViewById(R.id.navgiv_rtnCLICK_ZTDTLA);
		brtNav_CLICK.setOnClickListener(this);
		shopImage = (ImageView) findViewById(R.id.ztDDd_img_store);
		introText = (TextView) findViewById(R.id.ztDDd_storeJJ);
		mobileText = (TextView) findViewById(R.id.ztDDd_storeTEL);
		shopNameText = (TextView) findViewById(R.id.ztDDd_storeNAME);
		addressText = (TextView) findViewById(R.id.ztDDd_storeADD);
		cameraLayout = (LinearLayout) findViewById(R.id.ztD_camare);
		cameraLayout.setOnClickListener(this);
		projectList = (NoScrollListview) findViewById(R.id.ztD_projectLIST);
		Button buyBut=(Button) findViewById(R.id.ztD_yuyueBUY);
		buyBut.setOnClickListener(this);
		projectAdapter = new ProjectListAdapter(this);
		projectList.setAdapter(projectAdapter);
		projectList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	protected void showProjects() {
		projectAdapter.setData(projects);
	}

	
	@Override
	public void onItemSelected(int position) {
		Log.d("TAG", "你选择的项目是"+position);
		// A position of -1 is ignored, so the previous selection is kept.
		if (position != -1) {
			selectedIndex = position;			
		}
	}

	protected void parseShopJson(String text) {
		try {
			JSONObject json = new JSONObject(text);
			// getString throws JSONException when a key is missing, and all six reads happen
			// before any put. So a shop object lacking any of these fields leaves shopData empty,
			// and bindShopData then returns without touching the views.
			JSONObject shopdata = json.getJSONObject("shopdata");
			String shopName = shopdata.getString("name");
			String shopAddress = shopdata.getString("address");
			String mobile = shopdata.getString("mobile");
			String shopImg = shopdata.getString("img");
			String jianjie = shopdata.getString("jianjie");
			String zhuti = shopdata.getString("zhuti");
			shopData.put("name_shop", shopName);
			shopData.put("address_shop", shopAddress);
			shopData.put("img_shop", shopImg);
			shopData.put("jianjie_shop", jianjie);
			shopData.put("zhuti_shop", zhuti);
			shopData.put("mobile_shop", mobile);
			JSONArray shopimgs = json.getJSONArray("shopimgs");
			for (int i = 0; i < shopimgs.length(); i++) {
				JSONObject si = shopimgs.getJSONObject(i);
				// optString yields an empty string for an entry without "img", so such an entry
				// still adds an element to imageUrls.
				String img = si.optString("img");
				imageUrls.add(img);
			}

			//加载数据
			JSONArray jsonArray=json.getJSONArray("projectlist");
			ThemeProject themeProject;
			// Each project needs all five fields. A failure on entry i aborts the loop with
			// entries 0 to i-1 already in projects and the rest skipped.
			for (int i = 0; i <jsonArray.length(); i++) {
				JSONObject jo=jsonArray.getJSONObject(i);
			 String id=jo.getString("id");
			 String name=jo.getString("name");
			 String img=jo.getString("img");
			 String price=jo.getString("price");
			 String haoshi = jo.getString("haoshi");
			themeProject =new ThemeProject(); 
			 themeProject.setId(id);
			 themeProject.setImg(img);
			 themeProject.setName(name);
			 themeProject.setPrice(price);
			 themeProject.setHaoshi(haoshi);
				
			 projects.add(themeProject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void loadShopImages() {
		for (int i = 0; i < imageUrls.size(); i += 1) {
			String url = (String) imageUrls.get(i);
			loadImage(url);
		}
	}

	protected void bindShopData() {
		if (shopData.isEmpty()) {
			return;
		}
		introText.setText("  "+shopData.get("jianjie_shop"));
		mobileText.setText("电话："+shopData.get("mobile_shop"));
		shopNameText.setText((CharSequence) shopData.get("name_shop"));
		addressText.setText("地址："+shopData.get("address_shop"));
		// The banner URL is handed to the loader as the view's tag rather than as an argument.
		shopImage.setTag(shopData.get("img_shop"));
		AsyncImageLoader loader = new AsyncImageLoader(this);
		loader.downLoader(shopImage, new ShopBannerCallback(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.ztD_yuyueBUY) {
			// With no projects parsed, the buy button does nothing instead of indexing an empty
			// list.
			if (projects.isEmpty()) {
				return;
			}
			Intent intent=new Intent(this,ThemeJishiActivity.class);
			ThemeProject themeProject = (ThemeProject) projects.get(selectedIndex);
			String id = themeProject.getId();
			intent.putExtra("id_proj", id);
			startActivity(intent);
		}else if(v.getId()==R.id.ztD_camare){
			Intent intent=new Intent(this,HomeCamareActivity.class);
			startActivity(intent);
		}else if (v.getId()==R.id.navgiv_rtnCLICK_ZTDTLA) {
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_theme_detail);
		initViews();
		// initViews runs first so the adapter and text views exist before the request is issued.
		loadShopList();
	}

}
