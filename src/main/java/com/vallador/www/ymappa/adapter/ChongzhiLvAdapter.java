/*
 * Binds a list of Chongzhi top-up offers to rows that each read as "充值X元 送Y元", and marks one
 * chosen row in red. setData replaces the list and setSelectItem moves the highlight, and both
 * redraw at once. getView sets the colour on every bound row, so a recycled view never keeps an
 * old red.
 */
package com.vallador.www.ymappa.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.Chongzhi;

import java.util.List;

public class ChongzhiLvAdapter extends BaseAdapter{
	private List<Chongzhi> list;
	/**
	 * Position of the highlighted row; -1 matches no position, so at first no row is red.
	 */
	private int selectItem = -1;
	public void setSelectItem(int pos){
		selectItem = pos;
		notifyDataSetChanged();
	}
	public void setData(List<Chongzhi> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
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
	public View getView(int position, View convertview, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ViewHorder hoder;
		if(convertview==null){
			convertview = inflater.inflate(R.layout.chongzhi_item, null);
			hoder = new ViewHorder();
			hoder.chongzhi_tv = (TextView)convertview.findViewById(R.id.chongzhi_item_tv);
			convertview.setTag(hoder);
		}
		
		hoder = (ViewHorder) convertview.getTag();
		String czje = list.get(position).getCzje();
		// czje must parse as a number, or parseDouble throws; the parsed value only decides
		// whether the text is trimmed.
		double czjeint= Double.parseDouble(czje);
		String sczje = list.get(position).getSczje();
		// Above 1 the last two characters are cut, so "50.0" shows as "50"; at 1 or below the text
		// stays whole.
		if(czjeint>1){
			czje = czje.substring(0, czje.length()-2);
		}
		// The bonus text is cut the same way every time, so sczje needs at least two characters.
		String sczje_int = sczje.substring(0, sczje.length()-2);
		hoder.chongzhi_tv.setText("充值"+czje+"元 "+"送"+sczje_int+"元");
		Log.d("TAG", "怎么没有显示啊"+czje);
		if(position==selectItem){
			hoder.chongzhi_tv.setTextColor(Color.RED);
		}else{
			hoder.chongzhi_tv.setTextColor(Color.BLACK);
		}
		return convertview;
	}

	class ViewHorder{
		private TextView chongzhi_tv;
	}
}
