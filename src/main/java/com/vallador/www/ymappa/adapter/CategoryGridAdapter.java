/*
 * Supplies grid cells that each show one category item's name; setData replaces a copied list and
 * redraws the grid.
 */
package com.vallador.www.ymappa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 小类宫格：每格一个小类的名字
 */
public class CategoryGridAdapter extends BaseAdapter {
	private List<CategoryItem> list = new ArrayList<CategoryItem>();

	/**
	 * Copies the caller's list, so later edits to it aren't shown until the next setData; a null
	 * argument throws.
	 */
	public void setData(List list) {
		this.list = new ArrayList<CategoryItem>(list);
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
		// With no holder, each call looks the name view up again, on recycled cells as well as new
		// ones.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.category_grid_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.category_grid_item_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
