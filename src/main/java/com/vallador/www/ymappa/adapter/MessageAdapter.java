/*
 * Shows JiShi entries as rows of name, price and distance, each with a picture fetched from the
 * entry's image URL. setData swaps the list and redraws. getView fills new or recycled rows
 * through the ViewHorder kept in each row's tag.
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
import com.vallador.www.ymappa.bean.JiShi;
import com.vallador.www.ymappa.util.AsyncImageLoader;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<JiShi> list;

	public void setData(List<JiShi> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertViw, ViewGroup parent) {

		LayoutInflater layoutInflater = LayoutInflater
				.from((parent.getContext()));
		ViewHorder horder;
		if (convertViw == null) {
			convertViw = layoutInflater.inflate(R.layout.message_item_lv, null);
			horder = new ViewHorder();
			horder.name = (TextView) convertViw.findViewById(R.id.message_name);
			horder.time = (TextView) convertViw.findViewById(R.id.message_time);
			horder.iv = (ImageView) convertViw.findViewById(R.id.message_iv);
			horder.text = (TextView) convertViw
					.findViewById(R.id.message_text);
			convertViw.setTag(horder);
		}

		horder = (ViewHorder) convertViw.getTag();
		// The view named time shows the money value with 元 appended.
		horder.time.setText(list.get(position).getMoney() + "元");
		horder.name.setText(list.get(position).getName());
		// Distance is divided by 1000.0 with no rounding, so 2500 shows as "2.5千米" and 1234 as
		// "1.234千米".
		horder.text.setText(list.get(position).getDistance()/1000.0+"千米");
		ImageView img = horder.iv;
		// The URL goes into the tag before the loader is given this view; the previous bitmap
		// stays shown until the new one arrives, and also stays if the load returns null.
		img.setTag(list.get(position).getImgurl());
		/**
		 * 加载图片的异步方法
		 */
		new AsyncImageLoader(parent.getContext()).downLoader(img,
				new AsyncImageLoader.ImageLoaderlistener() {
					@Override
					public void onImageLoader(Bitmap bitmap, ImageView img) {
						if (bitmap != null) {
							img.setImageBitmap(bitmap);
						}
					}

				});
		return convertViw;
	}

	class ViewHorder {
		private TextView name;
		private TextView time;
		private ImageView iv;
		private TextView text;
	}
}
