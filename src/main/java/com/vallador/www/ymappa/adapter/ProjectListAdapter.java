/*
 * Lists a theme shop's projects with name, duration in minutes and price, plus a checkbox that
 * marks one chosen row. The checked field holds that row's position or -1, each row click toggles
 * it and redraws, and the new value goes to the listener.
 */
package com.vallador.www.ymappa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.ThemeProject;
import com.vallador.www.ymappa.interfaces.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题店的项目列表：点一行选中该项目，再点取消；最多选中一个，选中的位置交给监听器（没有选中时为 -1）
 */
public class ProjectListAdapter extends BaseAdapter {
	private ItemSelectListener listener;
	private List<ThemeProject> list = new ArrayList<ThemeProject>();
	/**
	 * -1 means no row is checked; only the row click handler changes it.
	 */
	private int checked = -1;

	public ProjectListAdapter(ItemSelectListener listener) {
		this.listener = listener;
	}

	public void setData(List list) {
		this.list = new ArrayList<ThemeProject>(list);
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

	/**
	 * position is final because the click listener built below captures it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.project_item, parent, false);
		}
		ThemeProject project = list.get(position);
		((TextView) convertView.findViewById(R.id.project_item_name)).setText(project.getName());
		((TextView) convertView.findViewById(R.id.project_item_time)).setText("耗时:"
				+ project.getHaoshi() + "分钟");
		((TextView) convertView.findViewById(R.id.project_item_price)).setText(project.getPrice() + "元");
		((CheckBox) convertView.findViewById(R.id.project_item_check)).setChecked(position == checked);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the checked row clears it and tapping another row moves the check: with
				// 2 checked, tapping 2 gives -1 and tapping 4 gives 4.
				checked = checked == position ? -1 : position;
				notifyDataSetChanged();
				// The listener gets -1 when the row was just unchecked.
				listener.onItemSelected(checked);
			}
		});
		return convertView;
	}
}
