/*
 * Lists coupons, each row showing the applicable project, the face value with a yuan suffix and
 * the expiry behind a validity label. The list is held by reference and may be null, and rows are
 * recycled through a holder in their tag.
 */
package com.vallador.www.ymappa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.Yuemoquan;

import java.util.List;

/**
 * 约摩券列表：适用项目、面额和到期时间
 */
public class YueMoQuanAdapter extends BaseAdapter {
	private List<Yuemoquan> list;

	public void setData(List<Yuemoquan> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null, as before the first setData, means no rows, so getView is never called for one.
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
					R.layout.yue_mo_quan_lv_item, null);
			horder = new ViewHorder();
			horder.project = (TextView) convertView.findViewById(R.id.yue_mo_quan_item_project);
			horder.money = (TextView) convertView.findViewById(R.id.yue_mo_quan_item_money_tv);
			horder.time = (TextView) convertView.findViewById(R.id.yue_mo_quan_item_time);
			convertView.setTag(horder);
		}
		horder = (ViewHorder) convertView.getTag();
		// Each field is read from the list at draw time, so the row reflects whatever coupon sits
		// at this position then.
		horder.project.setText(list.get(position).getProject());
		horder.money.setText(list.get(position).getMoney() + "元");
		horder.time.setText("有效期至" + list.get(position).getTime());
		return convertView;
	}

	class ViewHorder {
		private TextView project;
		private TextView money;
		private TextView time;
	}
}
