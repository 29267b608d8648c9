/*
 * A gallery of one record's images that are paged with a swipe and have a row of dots as a
 * position marker. The record id comes from the starting intent. getimgurls fetches the image URLs
 * and posts CAMARE2. The handler then runs creatBitmap, which adds one dot and starts one image
 * download per URL. When as many images have loaded as there are URLs, CAMARE gives the filled
 * list to the pager adapter. The page listener moves the highlighted dot to the selected page.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.Homefragment_vp_Adapter;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.AsyncImageLoader;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCamareActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager;

	private List<String> list;

	private Homefragment_vp_Adapter adapter;

	/**
	 * The dot index that is highlighted now, so the page listener can reset it before highlighting
	 * the next.
	 */
	private int prePosition = 0;
	private LinearLayout camare_container;
	/**
	 * Holds the image views in the order their downloads finish, which can differ from the URL
	 * order.
	 */
	private ArrayList<ImageView> list_bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_camare);
		inmt();
		setListener();
	}

	private void inmt() {
		RelativeLayout camare_back = (RelativeLayout) findViewById(R.id.home_camare_back);
		camare_back.setOnClickListener(this);
		String id = getIntent().getStringExtra("id");
		String url = "http://203.0.113.10/rest/services/app/lxdprouser/getuserjson?recordid="
				+ id + "&loginuser=13800000000";
		getimgurls(url);// 获取imgurl地址

		list_bitmap = new ArrayList<ImageView>();
		camare_container = (LinearLayout) findViewById(R.id.camare_container);
		viewPager = (ViewPager) findViewById(R.id.home_camare_vp);
		adapter = new Homefragment_vp_Adapter();
		// The adapter starts with the still-empty list, so the pager shows nothing until CAMARE
		// arrives.
		adapter.setDatas(list_bitmap);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 获取imgurl
	 */
	private void getimgurls(String url) {
		// The list is created before the request starts, so it exists when creatBitmap and the
		// page listener read its size.
		list = new ArrayList<String>();
		HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {

			@Override
			public void onRequestComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Each entry in the userimgs array must have an img key, or the parse stops
					// there and no message is sent.
					JSONArray jsonArray_img = json.getJSONArray("userimgs");
					for (int i = 0; i < jsonArray_img.length(); i++) {
						JSONObject imgJson = jsonArray_img.getJSONObject(i);
						String imgurl = imgJson.getString("img");
						Log.d("TAG", imgurl);
						list.add(imgurl);
					}
					// CAMARE2 means the URLs are ready; CAMARE means every image has loaded.
					handler.sendEmptyMessage(NetData.CAMARE2);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == NetData.CAMARE) {
				Log.d("TAG", "图片完成"+list_bitmap.size());
				adapter.setDatas(list_bitmap);
			} else if (msg.what == NetData.CAMARE2) {
				Log.d("TAG", "图片地址获取完成");
				creatBitmap();
			}
		};
	};

	/**
	 * 根据list获取网络图片
	 */
	private void creatBitmap() {
		// One dot is added per URL, so the dot count matches the image count the page listener
		// indexes into.
		for (int i = 0; i < list.size(); i++) {
			ImageView img = new ImageView(this);
			addDot();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(params);
			img.setTag(list.get(i));
			AsyncImageLoader loder = new AsyncImageLoader(this);
			loder.downLoader(img, new AsyncImageLoader.ImageLoaderlistener() {

				@Override
				public void onImageLoader(Bitmap bitmap, ImageView img) {
					img.setImageBitmap(bitmap);
					list_bitmap.add(img);
					// Finishing is judged by count alone; a download that never calls back leaves
					// the pager unfilled.
					if (list_bitmap.size()==list.size()) {
						handler.sendEmptyMessage(NetData.CAMARE);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Any click, including the back area, opens JishiActivity without passing the record id.
		Intent intent = new Intent(HomeCamareActivity.this, JishiActivity.class);
		startActivity(intent);
	}

	private void addDot() {
		View view = new View(this);
		view.setBackgroundResource(R.drawable.dot_normal);
		// The dot size and margin are raw pixels, not density-scaled units.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				15, 15);
		params.leftMargin = 5;
		view.setLayoutParams(params);
		camare_container.addView(view);
	}

	private void setListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				camare_container.getChildAt(prePosition).setBackgroundResource(
						R.drawable.dot_normal);
				// The modulo keeps the index within the dot count; with 3 images, position 4 maps
				// to dot 1.
				camare_container.getChildAt(position % list.size())
						.setBackgroundResource(R.drawable.dot_enable);

				prePosition = position % list.size();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

}
