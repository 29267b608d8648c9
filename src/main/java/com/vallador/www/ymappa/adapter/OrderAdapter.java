/*
 * Lists Order records with money, name, time, project, a status badge and a picture with rounded
 * corners. getView picks the badge from getOrderstatus and getIsPingjia. It passes the image URL
 * to AsyncImageLoader, whose callback rounds the bitmap with toRoundCorner before showing it, and
 * a null or empty URL shows the jishizhanwei placeholder instead. setData replaces the list and
 * redraws.
 */
package com.vallador.www.ymappa.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.Order;
import com.vallador.www.ymappa.util.AsyncImageLoader;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private List<Order> list;

	public void setData(List<Order> list) {
		this.list = list;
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
		// Logs each position asked for; the id returned is the position itself.
		Log.d("TAG", position + "");
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.order_adapter_layout, null);
			ViewHoder hoder = new ViewHoder();
			hoder.iv = (ImageView) convertview
					.findViewById(R.id.order_adapter_iv);
			hoder.money = (TextView) convertview
					.findViewById(R.id.order_adapter_money);
			hoder.name = (TextView) convertview
					.findViewById(R.id.order_adapter_name_tv);
			hoder.time = (TextView) convertview
					.findViewById(R.id.order_adapter_time);
			hoder.project = (TextView) convertview
					.findViewById(R.id.order_adapter_project_tv);
			hoder.statu = (TextView) convertview
					.findViewById((R.id.order_statu));
			convertview.setTag(hoder);
		}

		ViewHoder hoder = (ViewHoder) convertview.getTag();
		// Money gets 元 appended; name, time and project are shown as given.
		hoder.money.setText(list.get(position).getMoney() + "元");
		hoder.name.setText(list.get(position).getName());
		hoder.time.setText(list.get(position).getTime());
		hoder.project.setText(list.get(position).getProject());
		 Log.e("TAG", list.get(position).getOrderstatus()+"订单zhuangta");
		// getOrderstatus must be an integer string; parseInt throws on null or other text.
		// Statuses 0 and 3 both show yiquxiao and 4 shows intuikuan. For 1 the badge depends on
		// getIsPingjia. Any other value shows no badge, as in a new row.
		hoder.statu.setBackgroundResource(0);
		if(Integer.parseInt(list.get(position).getOrderstatus())==0){
			hoder.statu.setBackgroundResource(R.drawable.yiquxiao);
		}
		if(Integer.parseInt(list.get(position).getOrderstatus())==1){

			// Inside status 1, "0" gives daipingjia and "1" gives yiwancheng; any other
			// getIsPingjia value keeps the badge cleared above.
			if("0".equals(list.get(position).getIsPingjia())){
				 Log.e("TAG", list.get(position).getIsPingjia()+"0，你标注、未评价");
				hoder.statu.setBackgroundResource(R.drawable.daipingjia);
			}
			if("1".equals(list.get(position).getIsPingjia())){
				 Log.e("TAG", list.get(position).getIsPingjia()+"1，你标注已完成");
				hoder.statu.setBackgroundResource(R.drawable.yiwancheng);
			}
		}
		if(Integer.parseInt(list.get(position).getOrderstatus())==3){
			hoder.statu.setBackgroundResource(R.drawable.yiquxiao);
		}
		if(Integer.parseInt(list.get(position).getOrderstatus())==4){
			hoder.statu.setBackgroundResource(R.drawable.intuikuan);
		}
		
		Log.i("TAG", list.get(position).getProject());
		
		// Null and empty URLs both reach the placeholder: for null, "".equals returns false, so
		// the null test runs and fails.
		ImageView img = hoder.iv;
		/**
		 * 使用异步的方法加载图片
		 */
		if (!"".equals(list.get(position).getImgUrl())
				&& list.get(position).getImgUrl() != null) {

			
			img.setTag(list.get(position).getImgUrl());
			AsyncImageLoader loder = new AsyncImageLoader(parent.getContext());

			loder.downLoader(img, new AsyncImageLoader.ImageLoaderlistener() {

				@Override
				public void onImageLoader(Bitmap bitmap, ImageView img) {
					if (bitmap != null) {
						// Ratio 2 makes each corner radius half of that side, so the picture is
						// clipped to an ellipse that fills its bounds.
						Bitmap bitmap2 = toRoundCorner(bitmap, 2);
						img.setImageBitmap(bitmap2);
					}
				}
			});
		} else {
			img.setImageResource(R.drawable.jishizhanwei);
		}

		return convertview;
	}

	class ViewHoder {
		public TextView statu;
		public ImageView iv;
		public TextView money;
		public TextView name;
		public TextView time;
		public TextView project;
	}

	/**
	 * 图片边变成圆弧
	 * @param bitmap
	 * @param ratio
	 * @return
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, float ratio) {  
	    System.out.println("图片是否变成圆形模式了+++++++++++++");  
	    // The output has the source's size and uses ARGB_8888, so pixels outside the rounded shape
	    // can stay transparent.
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap  .getHeight(), Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(output);  
	  
	    final Paint paint = new Paint();  
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	    final RectF rectF = new RectF(rect);  
	  
	    paint.setAntiAlias(true);  
	    canvas.drawARGB(0, 0, 0, 0);  
	    // The radii are width/ratio and height/ratio; for a 100x60 bitmap and ratio 2 they are 50
	    // and 30, which turns the rounded rectangle into an ellipse.
	    canvas.drawRoundRect(rectF, bitmap.getWidth() / ratio, bitmap.getHeight() / ratio, paint);  
	  
	    // SRC_IN keeps the source bitmap only where the shape was painted, so everything outside
	    // the rounded shape stays transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	    canvas.drawBitmap(bitmap, rect, rect, paint);  
	    System.out.println("pixels+++++++"+String.valueOf(ratio));  
	    return output;  
	} 
	
}
