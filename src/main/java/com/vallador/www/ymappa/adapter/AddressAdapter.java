/*
 * Feeds a ListView with address rows, each showing a name, phone and address. setData swaps in a
 * copy of the given list and redraws, and getView fills recycled rows through a holder cached in
 * the row's tag.
 */
package com.vallador.www.ymappa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表：姓名、电话、地址
 */
public class AddressAdapter extends BaseAdapter {
	private List<Address> list = new ArrayList<Address>();

	/**
	 * Copies the raw list into a new ArrayList, so later changes to the caller's list don't reach
	 * the rows until setData runs again; a null argument throws.
	 */
	public void setData(List list) {
		this.list = new ArrayList<Address>(list);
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
		// The position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder horder;
		// Only newly inflated rows get a holder; recycled rows already carry one in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.address_item, parent, false);
			horder = new ViewHorder();
			horder.name = (TextView) convertView.findViewById(R.id.address_item_name);
			horder.phone = (TextView) convertView.findViewById(R.id.address_item_phone);
			horder.address = (TextView) convertView.findViewById(R.id.address_item_address);
			convertView.setTag(horder);
		}
		horder = (ViewHorder) convertView.getTag();
		Address address = list.get(position);
		horder.name.setText(address.getName());
		horder.phone.setText(address.getPhone());
		horder.address.setText(address.getAddress());
		return convertView;
	}

	class ViewHorder {
		private TextView name;
		private TextView phone;
		private TextView address;
	}
}
