/*
 * Lists service items from maps keyed "name", "price", "haoshi", "minpersons", "img" and "id",
 * lets at most one row be ticked, and opens HomeDetailActivity when a row's image is tapped. The
 * host JishiActivity serves both as the place to look up checkbox views and as the CheckBoxSagin
 * that hears each selection change. setData should come before any tap, because the jishi_id and
 * jishi_number it stores go into every detail Intent. The ticked position lives in temp across
 * rebinds rather than in the recycled views.
 */
package com.vallador.www.ymappa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.interfaces.CheckBoxSagin;
import com.vallador.www.ymappa.ui.HomeDetailActivity;
import com.vallador.www.ymappa.ui.JishiActivity;
import com.vallador.www.ymappa.util.AsyncImageLoader;

import java.util.List;
import java.util.Map;

public class JishiLvAdapter extends BaseAdapter {
	/**
	 * Used to find the earlier-ticked box by its view id, which is its position.
	 */
	private JishiActivity jishi;
	private CheckBoxSagin checkChoose;
	private List<Map<String, String>> list;
	private Context context;
	private String jishi_id;
	private String jishi_number;
	/**
	 * Position of the ticked row, or -1 when no row is ticked.
	 */
	private int temp = -1;

	public JishiLvAdapter(JishiActivity jishi) {
		this.jishi = jishi;
		this.checkChoose = jishi;
	}

	public void setData(List<Map<String, String>> list, String jishi_id,
			String jishi_number) {
		this.list = list;
		this.jishi_id = jishi_id;
		this.jishi_number = jishi_number;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Kept for the image click listener, which starts the detail screen with this context.
		context = parent.getContext();
		LayoutInflater layoutInflater = LayoutInflater
				.from(parent.getContext());
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.jishi_lv_item, null);
			ViewHorder horder = new ViewHorder();
			horder.project_tv = (TextView) convertView
					.findViewById(R.id.jishi_lv_item_project);
			horder.time = (TextView) convertView
					.findViewById(R.id.jishi_lv_item_time);
			horder.money = (TextView) convertView
					.findViewById(R.id.jishi_lv_item_money);
			horder.iv = (ImageView) convertView
					.findViewById(R.id.jishi_lv_item_iv);
			horder.cb = (CheckBox) convertView
					.findViewById(R.id.jishi_lv_checkbox);
			horder.persons = (TextView) convertView
					.findViewById(R.id.jishi_lv_item_persons);
			convertView.setTag(horder);
		}

		ViewHorder horder = (ViewHorder) convertView.getTag();
		horder.money.setText((list.get(position).get("price") + "元"));
		horder.project_tv.setText(list.get(position).get("name"));
		horder.time.setText("耗时:" + list.get(position).get("haoshi")
				+ "分钟");
		horder.persons.setText((list.get(position).get("minpersons")) + "人起订");
		CheckBox checkBox = horder.cb;
		ImageView img = horder.iv;
		Log.d("TAG", "你有值吗" + list.get(position).get("img"));
		// The placeholder goes in first, so a recycled row does not keep showing the last row's
		// picture while the new one loads.
		img.setImageResource(R.drawable.zhanwei);
		if (list.get(position).get("img") != null
				&& !"".equals(list.get(position).get("img"))) {
			// While loading, the tag holds the URL. A successful load replaces it with the
			// position.
			img.setTag(list.get(position).get("img"));
			new AsyncImageLoader(parent.getContext()).downLoader(img,
					new AsyncImageLoader.ImageLoaderlistener() {
						@Override
						public void onImageLoader(Bitmap bitmap,
								ImageView img) {
							if (bitmap != null) {
								img.setImageBitmap(bitmap);
								img.setTag(position);
							}
						}
					});
		} else {
			img.setImageResource(R.drawable.zhanwei);
			img.setTag(position);
		}

		setCheckBox(checkBox, position);
		/**
		 * 监听imageview获取点击的imageview
		 */
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set again at each binding, so the captured position is the row's;
				// the tag still holds the URL while the image loads or after it failed.
				String id = list.get(position).get("id");

				Intent intent_detail = new Intent(context,
						HomeDetailActivity.class);
				Bundle bud = new Bundle();
				bud.putString("id", id);
				bud.putString("jishi_id", jishi_id);
				bud.putString("jishi_number", jishi_number);
				bud.putString("project_name", list.get(position).get("name"));
				bud.putString("project_time", list.get(position).get("haoshi"));
				bud.putString("price", list.get(position).get("price"));
				intent_detail.putExtras(bud);
				context.startActivity(intent_detail);

			}
		});
		return convertView;
	}

	/**
	 * setchenckbox根据按钮进行定位
	 * 
	 * @param checkBox
	 * @param position
	 * 
	 */
	private void setCheckBox(CheckBox checkBox, int position) {
		// A recycled box is cleared before the new listener is set, so clearing reports nothing.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(false);
		// The position doubles as the view id, so findViewById(temp) can reach the box ticked
		// before, as long as that row is still laid out.
		checkBox.setId(position);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking unchecks the earlier box, whose own listener sets temp to -1 and reports
				// it before this row's position is stored; moving from row 2 to row 5 calls
				// checksagin(-1) and then checksagin(5), ending with temp 5.
				if (isChecked) {
					if (temp != -1) {
						CheckBox tempButton = (CheckBox) jishi
								.findViewById(temp);
						if (tempButton != null) {
							tempButton.setChecked(false);
						}
					}
					temp = buttonView.getId();
				} else {
					// Unticking the current box clears the selection, so checksagin receives -1.
					temp = -1;

				}
				checkChoose.checksagin(temp);
			}
		});

		// The tick is restored after the listener is attached, so the listener runs again and
		// checksagin is called again when the ticked row is rebound.
		if (temp == position) {
			checkBox.setChecked(true);
		}
	}

	class ViewHorder {
		private TextView project_tv;
		private TextView time;
		private TextView money;
		private ImageView iv;
		private TextView persons;
		private CheckBox cb;
	}

}
