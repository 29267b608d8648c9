/*
 * Lists top-up records, one row per record with its description and time, filling recycled rows
 * through a holder kept in the row tag.
 */
package com.vallador.www.ymappa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.Chongzhi;

import java.util.List;

/**
 * 充值记录：描述和时间
 */
public class ChongzhijilvAdapter extends BaseAdapter {
	private List<Chongzhi> list;

	/**
	 * Keeps a reference to the caller's list, not a copy; null is allowed and shows no rows.
	 */
	public void setData(List<Chongzhi> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as before the first setData, counts as zero rows, so getView and getItem
		// are never asked for a row.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder horder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.chongzhijilv_item, null);
			horder = new ViewHorder();
			horder.dose = (TextView) convertView.findViewById(R.id.chongzhijilv_item_dose);
			horder.time = (TextView) convertView.findViewById(R.id.chongzhijilv_item_time);
			convertView.setTag(horder);
		}
		horder = (ViewHorder) convertView.getTag();
		// The first text shows the record's descs value and the second the time string exactly as
		// given.
		horder.dose.setText(list.get(position).getDescs());
		horder.time.setText(list.get(position).getTime());
		return convertView;
	}

	class ViewHorder {
		private TextView dose;
		private TextView time;
	}
}
