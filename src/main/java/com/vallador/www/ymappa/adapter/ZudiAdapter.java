/*
 * Fills the category technician lists: each row shows name, project, star level, price, distance
 * in kilometres and an avatar loaded asynchronously over a placeholder. The list is kept by
 * reference and may be null, and rows are recycled through a holder in the tag.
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

import java.text.DecimalFormat;
import java.util.List;

/**
 * 分类列表（保健、SPA、中医、足底）的技师行：名字、项目、星级、价格、距离和头像
 */
public class ZudiAdapter extends BaseAdapter {
	private List<JiShi> list;

	public void setData(List<JiShi> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns the JiShi type itself, so callers can skip a cast.
	 */
	@Override
	public JiShi getItem(int position) {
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
					R.layout.home_lv_item, null);
			horder = new ViewHorder();
			horder.iv = (ImageView) convertView.findViewById(R.id.home_lv_item_iv);
			horder.name = (TextView) convertView.findViewById(R.id.home_lv_item_name_tv);
			horder.project = (TextView) convertView.findViewById(R.id.home_lv_item_project_tv);
			horder.level = (TextView) convertView.findViewById(R.id.home_lv_item_level_tv);
			horder.money = (TextView) convertView.findViewById(R.id.home_lv_adapter_money);
			horder.juli = (TextView) convertView.findViewById(R.id.home_lv_adapter_juli);
			convertView.setTag(horder);
		}
		horder = (ViewHorder) convertView.getTag();
		JiShi jishi = list.get(position);
		horder.name.setText(jishi.getName());
		horder.project.setText(jishi.getProject());
		horder.level.setText(jishi.getLevel() + "星");
		horder.money.setText(jishi.getMoney() + "元");
		// Metres become kilometres with one decimal through the pattern: 1260 gives 1.26, shown as
		// 1.3千米.
		horder.juli.setText(new DecimalFormat("0.0").format(jishi.getDistance() / 1000.0) + "千米");
		ImageView img = horder.iv;
		// The placeholder covers whatever avatar the recycled row showed before, until the
		// download finishes.
		img.setImageResource(R.drawable.jishizhanwei);
		img.setTag(jishi.getImgurl());
		new AsyncImageLoader(parent.getContext()).downLoader(img,
				new AsyncImageLoader.ImageLoaderlistener() {
					@Override
					public void onImageLoader(Bitmap bitmap, ImageView img) {
						// A null bitmap leaves the placeholder in place.
						if (bitmap != null) {
							img.setImageBitmap(bitmap);
						}
					}
				});
		return convertView;
	}

	class ViewHorder {
		private ImageView iv;
		private TextView name;
		private TextView project;
		private TextView level;
		private TextView money;
		private TextView juli;
	}
}
