/*
 * Shows the home screen: a banner ViewPager with one dot indicator per image, plus six tappable
 * entries that each open another activity. onCreateView sizes the layout and wires clicks, then
 * getImgUrl takes banner URLs from the home_fragment preferences or, if none are cached, fetches a
 * JSON list over HTTP and caches it. Either way a HOME_IMGURL message on mHandler runs
 * setViewPagerData, which starts one image load and adds one dot per URL; when the last load
 * reports back, update fills the adapter, lights the first dot and starts the page listener. A
 * what-1 message steps the banner forward.
 */
package com.vallador.www.ymappa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.Homefragment_vp_Adapter;
import com.vallador.www.ymappa.background.Ymappa_application;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.ui.ChooseCt;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.HomeBaojianActivity;
import com.vallador.www.ymappa.ui.HomeSPAActivity;
import com.vallador.www.ymappa.ui.HomeThemeActivity;
import com.vallador.www.ymappa.ui.HomeZhongyiActivity;
import com.vallador.www.ymappa.ui.HomeZuDi;
import com.vallador.www.ymappa.util.AsyncImageLoader;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * ImageViews gathered in the load callbacks, in the order those callbacks arrive; its size
	 * reaching the URL count is the signal that every load has finished.
	 */
	private List<ImageView> list;
	private ViewPager viewPager;
	/**
	 * Shared by the loop and every load callback; each callback reassigns it to the view it
	 * receives before using it.
	 */
	private ImageView iv;
	private LinearLayout llContainer;
	/**
	 * Index of the dot currently lit, so onPageSelected knows which one to reset.
	 */
	private int prePosition = 0;
	private Homefragment_vp_Adapter adapter;
	/**
	 * Its size fixes the page count, the dot count and the wrap point in mHandler and
	 * onPageSelected.
	 */
	private List<String> list_imgUrl;
	private Context context;
	private SharedPreferences preferences;
	private String saveimg;
	/**
	 * Built on the thread that creates the fragment, so messages run there. It is also handed to
	 * HomeActivity in onAttach. what 1 advances the banner and HOME_IMGURL builds its pages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Wraps to the first page after the last: with 3 URLs, item 2 goes to 0, while
				// items 0 and 1 step to the next.
				int currentItem = viewPager.getCurrentItem();
				if (currentItem == list_imgUrl.size() - 1) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(currentItem + 1);
				}
				break;
			case NetData.HOME_IMGURL:
				
				setViewPagerData();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, null);
		// Taken from the container, so the fragment must be inflated into a parent view.
		context = container.getContext();
		// Must run before getImgUrl, since setViewPagerData needs the adapter and llContainer set
		// up here.
		inmit(view);
		getImgUrl();
		return view;
	}

	private void getImgUrl() {
		// Recreated on each view creation, discarding any earlier list.
		list_imgUrl = new ArrayList<String>();
		preferences = context.getSharedPreferences("home_fragment",
				context.MODE_PRIVATE);
		// Reads keys "0" to "5", and a missing key yields "0". After slot 0 the first missing key
		// ends the list.
		for (int i = 0; i < 6; i++) {
			// E.g. keys 0 = a, 1 = b and no key 2 give [a, b]; no key 0 and no key 1 give a list
			// holding only the placeholder, which starts the fetch below.
			String imgurl = preferences.getString(i + "", "0");
			if (i > 0 && "0".equals(imgurl)) {
				break;
			}
			list_imgUrl.add(imgurl);
		}
		// Only slot 0 is tested. If it is cached, the stored values are used as they stand.
		if ("0".equals(list_imgUrl.get(0))) {
			// 如果取出来的图片地址为0的话就去获取图片 不能拿到就没办法显示图片了
			HttpUtil.doGetAsyn(
					"http://203.0.113.10/rest/services/app/splashscreenlist/getlistjson",
					new HttpUtil.CallBack() {
						@Override
						public void onRequestComplete(String result) {
							String img_url = null;
							SharedPreferences.Editor edit = preferences.edit();
							JSONArray array;
							try {
								// An empty array leaves list_imgUrl empty, so no pages or dots are
								// made and update never runs.
								array = new JSONArray(result);
								// 去掉占位的 "0" 地址
								list_imgUrl.clear();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									img_url = object.getString("img");
									list_imgUrl.add(img_url);
									// Each object's img string is stored under its array index, so
									// the next launch reads them back in the same order through
									// the loop above.
									edit.putString(i + "", img_url);
								}
								// If any object lacks img, getString throws before this line, so
								// the partly filled list is shown but nothing is saved.
								edit.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Sent even when parsing fails. Pages are then built from whatever
							// list_imgUrl holds: the single "0" placeholder, or a partly filled list.
							mHandler.sendEmptyMessage(NetData.HOME_IMGURL);
						}
					});
		} else {
			// Cached URLs take the same message path, so page building always happens on
			// mHandler's thread.
			mHandler.sendEmptyMessage(NetData.HOME_IMGURL);
		}
	}

	// 更新
	private void update() {
		// Needs at least one dot to exist; lights dot 0 and resets prePosition to match the
		// adapter's first page.
		llContainer.getChildAt(0).setBackgroundResource(R.drawable.dot_enable);
		prePosition = 0;
		Log.i("TAG", "解析到；额1" + list.size());
		// Page order here is the load-completion order of the images.
		adapter.setDatas(list);
		Log.i("TAG", "解析到；额2" + list.size());
		// Installed only now, so page changes before all images load leave the dots alone.
		setListener();
	}

	private void inmit(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.home_fragment_vp);
		adapter = new Homefragment_vp_Adapter();
		viewPager.setAdapter(adapter);
		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Pixel height of the default display; the three blocks get 65%, 10% and 22% of it, e.g.
		// 1920 gives 1248, 192 and 422 (422.4 truncated).
		int height = display.getHeight();
		LinearLayout home_fragment_ll = (LinearLayout) view
				.findViewById(R.id.home_fragment_ll);
		RelativeLayout home_one = (RelativeLayout) view
				.findViewById(R.id.home_one);
		RelativeLayout home_two = (RelativeLayout) view
				.findViewById(R.id.home_two);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) home_fragment_ll
				.getLayoutParams();
		params.height = (int) (height * 0.65);
		LinearLayout.LayoutParams params_one = (LinearLayout.LayoutParams) home_one
				.getLayoutParams();
		params_one.height = (int) (height * 0.10);
		LinearLayout.LayoutParams params_two = (LinearLayout.LayoutParams) home_two
				.getLayoutParams();
		params_two.height = (int) (height * 0.22);
		home_fragment_ll.setLayoutParams(params);
		home_one.setLayoutParams(params_one);
		home_two.setLayoutParams(params_two);
		TextView tv_baojian = (TextView) view
				.findViewById(R.id.home_main_baojian);
		TextView tv_spa = (TextView) view.findViewById(R.id.home_main_spa);
		TextView tv_zhongyi = (TextView) view
				.findViewById(R.id.home_main_zhongyi);
		TextView tv_zudi = (TextView) view.findViewById(R.id.home_main_zudi);
		TextView tv_zhutidian = (TextView) view
				.findViewById(R.id.home_zhutidian);
		TextView tv_chooseCt_back = (TextView) view
				.findViewById(R.id.home_title_ct_tv);
		// Reads the static city once at view creation; a later change shows only when the view is
		// recreated.
		tv_chooseCt_back.setText(Ymappa_application.home_title_city);
		tv_baojian.setOnClickListener(this);
		tv_spa.setOnClickListener(this);
		tv_zhongyi.setOnClickListener(this);
		tv_zudi.setOnClickListener(this);
		tv_zhutidian.setOnClickListener(this);
		tv_chooseCt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Each branch opens one activity with no extras; any other id does nothing.
		switch (arg0.getId()) {
		case R.id.home_title_ct_tv:
			// 选择城市
			Intent intent = new Intent(getActivity(), ChooseCt.class);
			startActivity(intent);
			break;
		case R.id.home_main_zudi:
			// 租底跳转
			Intent intent_zudi = new Intent(getActivity(), HomeZuDi.class);
			startActivity(intent_zudi);
			break;
		case R.id.home_main_baojian:
			// 保健
			Intent intent_baojian = new Intent(getActivity(),
					HomeBaojianActivity.class);
			startActivity(intent_baojian);
			break;
		case R.id.home_main_zhongyi:
			// 中医跳转
			Intent intent_zhongyi = new Intent(getActivity(),
					HomeZhongyiActivity.class);
			startActivity(intent_zhongyi);
			break;
		case R.id.home_main_spa:
			// spa跳转
			Intent intent_spa = new Intent(getActivity(), HomeSPAActivity.class);
			startActivity(intent_spa);
			break;
		case R.id.home_zhutidian:
			// 主题店
			Intent intent_theme = new Intent(getActivity(), HomeThemeActivity.class);
			startActivity(intent_theme);
			break;

		default:
			break;
		}

	}

	private void setViewPagerData() {
		list = new ArrayList<ImageView>();
		for (int i = 0; i < list_imgUrl.size(); i++) {
			iv = new ImageView(context);
			// The tag carries this view's URL; a fresh AsyncImageLoader is made for each image.
			iv.setTag(list_imgUrl.get(i));
			AsyncImageLoader loder = new AsyncImageLoader(context);
			loder.downLoader(iv, new AsyncImageLoader.ImageLoaderlistener() {
				@Override
				public void onImageLoader(Bitmap bitmap, ImageView img) {
					// A failed image keeps its page, showing the placeholder, so the size check
					// below still matches its dot count and update() runs.
					iv = img;
					if (bitmap != null) {
						Log.d("TAG", "douyoutupianle " + bitmap);
						iv.setImageBitmap(bitmap);
					} else {
						iv.setImageResource(R.drawable.zhanwei);
					}
					list.add(iv);
					// Runs update once, on the callback that makes the counts equal; e.g. with 3
					// URLs, the third completed load triggers it.
					if (list.size() == list_imgUrl.size()) {
						Log.i("TAG", "图片添加成功" + list.size());
						update();
					}
				}
			});
			// 准备点
			View view = new View(context);
			view.setBackgroundResource(R.drawable.dot_normal);
			// Dots are 15 by 15 pixels with a 5-pixel left gap; one per URL keeps the dot count
			// equal to the page count.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.leftMargin = 5;
			view.setLayoutParams(params);
			llContainer.addView(view);
		}

	}

	private void setListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				llContainer.getChildAt(prePosition).setBackgroundResource(
						R.drawable.dot_normal);
				// The modulo keeps the index inside the dot range; e.g. with 4 pages, moving from
				// page 0 to 1 resets dot 0 and lights dot 1.
				llContainer.getChildAt(position % list_imgUrl.size())
						.setBackgroundResource(R.drawable.dot_enable);
				prePosition = position % list_imgUrl.size();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((HomeActivity) activity).setHandler(mHandler);
	}
}
