/*
 * Shows Pingjia reviews as rows of phone number, text, time and star count, keeping a ViewHorder
 * in each row's tag so recycled rows skip the view lookups.
 */
package com.vallador.www.ymappa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.Pingjia;

import java.util.List;

public class PingjiaAdapter extends BaseAdapter {
	private List<Pingjia> list;

	public void setData(List<Pingjia> list) {
		// This setter calls no notifyDataSetChanged, so a list already on screen is not redrawn by
		// this call alone; the caller must notify, or set the data before the adapter is attached.
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent
				.getContext());
      
		ViewHorder horder;
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.pingjia_item, null);
			horder= new ViewHorder();
			horder.text = (TextView) convertView.findViewById(R.id.pingjia_item_text);
			horder.time = (TextView)convertView.findViewById(R.id.pingjia_item_time);
			horder.lever = (TextView)convertView.findViewById(R.id.pingjia_item_lever);
			horder.phonenumber=(TextView)convertView.findViewById(R.id.pingjia_item_phonenumber);
			convertView.setTag(horder);
		}
		
		horder = (ViewHorder) convertView.getTag();
		horder.phonenumber.setText(list.get(position).getPhoneNumber());
		horder.text.setText(list.get(position).getText());
		horder.time.setText(list.get(position).getTime());
		// The level is shown as a number followed by 星, not as star images.
		horder.lever.setText(list.get(position).getLever() + "星");
		
		return convertView;
	}

	class ViewHorder {
		private TextView text;
		private TextView time;
		private TextView lever;
		private TextView phonenumber;
	}
}
