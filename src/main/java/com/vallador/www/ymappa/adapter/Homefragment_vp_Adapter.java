/*
 * Pages a ViewPager through a caller-built list of ImageViews, adding each view to the pager when
 * its page is created and removing it when the page is destroyed.
 */
package com.vallador.www.ymappa.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图和相册的 ViewPager 适配器，一张图片一页
 */
public class Homefragment_vp_Adapter extends PagerAdapter {
	private List<ImageView> list;

	public void setDatas(List<ImageView> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = list.get(position);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a new
	 * list from setDatas shows up.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
