/*
 * Builds technician rows with avatar, name, star level, project, price and an optional distance.
 * Rows are recycled through a holder in the row tag, and each bind starts an async avatar load
 * whose result is applied only if the row still shows the same URL.
 */
package com.vallador.www.ymappa.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.model.Jishi;
import com.vallador.www.ymappa.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师列表：头像、姓名、星级、项目、价格，算过距离时显示距离
 */
public class JishiAdapter extends BaseAdapter {
	private List<Jishi> list = new ArrayList<Jishi>();

	/**
	 * Copies the raw list into a new ArrayList; a null argument throws.
	 */
	public void setData(List list) {
		this.list = new ArrayList<Jishi>(list);
		notifyDataSetChanged();
	}

	/**
	 * Typed lookup for callers, so they need no cast from getItem.
	 */
	public Jishi getJishi(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder horder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.jishi_item, parent, false);
			horder = new ViewHorder();
			horder.img = (ImageView) convertView.findViewById(R.id.jishi_item_img);
			horder.name = (TextView) convertView.findViewById(R.id.jishi_item_name);
			horder.xingji = (TextView) convertView.findViewById(R.id.jishi_item_xingji);
			horder.project = (TextView) convertView.findViewById(R.id.jishi_item_project);
			horder.price = (TextView) convertView.findViewById(R.id.jishi_item_price);
			horder.distance = (TextView) convertView.findViewById(R.id.jishi_item_distance);
			convertView.setTag(horder);
		}
		horder = (ViewHorder) convertView.getTag();
		Jishi jishi = list.get(position);
		horder.name.setText(jishi.getName());
		horder.xingji.setText(jishi.getXingji() + "星");
		horder.project.setText(jishi.getXmname());
		horder.price.setText(jishi.getPrice() + "元");
		// Zero or negative distances leave the text blank; otherwise it is rounded to tenths of a
		// kilometre, so 1234 gives 12 hundreds, shown as 1.2km.
		horder.distance.setText(jishi.getDistance() > 0 ? Math
				.round(jishi.getDistance() / 100) / 10.0 + "km" : "");
		final String url = jishi.getImg();
		// Clearing first keeps a recycled row from showing the previous technician's avatar while
		// the new one loads.
		horder.img.setImageDrawable(null);
		// The callback compares this tag with the URL it captured, so a late bitmap for a row
		// since rebound to another technician is dropped.
		horder.img.setTag(url);
		new AsyncImageLoader(parent.getContext()).downLoader(horder.img,
				new AsyncImageLoader.ImageLoaderlistener() {
					@Override
					public void onImageLoader(Bitmap bitmap, ImageView img) {
						// 条目被复用后不再显示旧图片
						if (bitmap != null && url.equals(img.getTag())) {
							img.setImageBitmap(bitmap);
						}
					}
				});
		return convertView;
	}

	class ViewHorder {
		private ImageView img;
		private TextView name;
		private TextView xingji;
		private TextView project;
		private TextView price;
		private TextView distance;
	}
}
