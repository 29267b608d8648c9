/*
 * Shows theme shop rows with picture, name, address and distance. Rows are recycled through a
 * holder in the row tag, and each bind starts an async image load that lands only if the row's tag
 * still holds that shop's URL.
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
import com.vallador.www.ymappa.model.Theme;
import com.vallador.www.ymappa.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题店列表：图片、店名、地址和距离
 */
public class ThemeAdapter extends BaseAdapter {
	private List<Theme> list = new ArrayList<Theme>();

	/**
	 * Copies the raw list into a new ArrayList, so the caller's later edits don't reach the rows;
	 * a null argument throws.
	 */
	public void setData(List list) {
		this.list = new ArrayList<Theme>(list);
		notifyDataSetChanged();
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
					R.layout.theme_item, parent, false);
			horder = new ViewHorder();
			horder.img = (ImageView) convertView.findViewById(R.id.theme_item_img);
			horder.name = (TextView) convertView.findViewById(R.id.theme_item_name);
			horder.address = (TextView) convertView.findViewById(R.id.theme_item_address);
			horder.distance = (TextView) convertView.findViewById(R.id.theme_item_distance);
			convertView.setTag(horder);
		}
		horder = (ViewHorder) convertView.getTag();
		Theme theme = list.get(position);
		horder.name.setText(theme.getName());
		horder.address.setText(theme.getAddress());
		// 米换成公里，保留一位小数
		horder.distance.setText(Math.round(theme.getDistance() / 100) / 10.0 + "km");
		final String url = theme.getImg();
		// Clearing first keeps a recycled row from showing the previous shop's picture while this
		// one loads.
		horder.img.setImageDrawable(null);
		// The callback compares this tag with the URL it captured, so a picture arriving after the
		// row was rebound is ignored.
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
		private TextView address;
		private TextView distance;
	}
}
