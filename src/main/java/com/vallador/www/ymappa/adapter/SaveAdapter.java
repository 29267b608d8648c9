/*
 * Lists saved JiShi entries with name, distance, a round-cornered picture and one star icon per
 * level point. getView formats the distance in metres or kilometres. It loads the picture through
 * AsyncImageLoader, and the callback rounds it with toRoundCorner. The star row is rebuilt on
 * every bind, and setData replaces the list and redraws.
 */
package com.vallador.www.ymappa.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.JiShi;
import com.vallador.www.ymappa.util.AsyncImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class SaveAdapter extends BaseAdapter {
	private List<JiShi> list;

	public void setData(List<JiShi> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		LayoutInflater layoutInflater = LayoutInflater.from((parent
				.getContext()));
		ViewHorder horder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.save_lv_item, null);
			horder = new ViewHorder();
			horder.name = (TextView) convertView.findViewById(R.id.save_item_name);
			horder.iv = (ImageView) convertView.findViewById(R.id.save_item_iv);
			horder.juli=(TextView)convertView.findViewById(R.id.save_lv_item_juji);
			horder.ll_lever= (LinearLayout)convertView.findViewById(R.id.save_item_ll);
			
			convertView.setTag(horder);
		}
		horder = (ViewHorder) convertView.getTag();
		// A recycled row still holds the previous entry's stars, so they are removed before the
		// new ones are added.
		horder.ll_lever.removeAllViews();
		horder.name.setText(list.get(position).getName());

		// Above 1000 the distance is shown in kilometres to one decimal, so 2340 gives "2.3千米";
		// 1000 and below stay in metres with one decimal, so 800 gives "800.0米".
		if(list.get(position).getDistance()>1000){
			double db = list.get(position).getDistance()/1000.0; 
			DecimalFormat df = new DecimalFormat( "0.0" ); 
			String dbd = df.format(db); 
			horder.juli.setText(dbd+"千米");
		}else{
			DecimalFormat df = new DecimalFormat( "0.0" ); 
			String dbdf = df.format(list.get(position).getDistance());
			horder.juli.setText(dbdf+"米");
		}
		
		ImageView img = horder.iv;
		// The loader receives the view with the URL in its tag; the earlier bitmap stays shown
		// until a new one arrives.
		img.setTag(list.get(position).getImgurl());
		/**
		 * 加载图片的异步方法
		 */
		new AsyncImageLoader(parent.getContext()).downLoader(img,
				new AsyncImageLoader.ImageLoaderlistener() {
					@Override
					public void onImageLoader(Bitmap bitmap, ImageView img) {
						if (bitmap != null) {
							Bitmap bitmap2 = toRoundCorner(bitmap, 2);
							img.setImageBitmap(bitmap2);
						}
					}
				});

		/**
		 * 星级显示在listview
		 */
		int lever = Integer.parseInt(list.get(position).getLevel());
		for (int i = 0; i < lever; i++) {
			ImageView iv_lever = new ImageView(parent.getContext());
			iv_lever.setImageResource(R.drawable.mysave);
			// LayoutParams takes raw pixels, so each star is 40 by 40 pixels whatever the screen
			// density.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(40, 40);
			iv_lever.setLayoutParams(params);
			horder.ll_lever.addView(iv_lever);

		}
		return convertView;
	}
	
	class ViewHorder {
		private TextView name;
		private TextView juli;
		private ImageView iv;
		private LinearLayout ll_lever;

	}
	/**
	 * 图片边变成圆弧
	 * @param bitmap
	 * @param ratio
	 * @return
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, float ratio) {  
	    System.out.println("图片是否变成圆形模式了+++++++++++++");  
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap  .getHeight(), Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(output);  
	  
	    final Paint paint = new Paint();  
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	    final RectF rectF = new RectF(rect);  
	  
	    paint.setAntiAlias(true);  
	    canvas.drawARGB(0, 0, 0, 0);  
	    // Ratio 2 gives radii of half the width and half the height, so the picture is clipped to
	    // an ellipse; a larger ratio gives smaller corners.
	    canvas.drawRoundRect(rectF, bitmap.getWidth() / ratio, bitmap.getHeight() / ratio, paint);  
	  
	    // SRC_IN draws the source only inside the painted shape and leaves the rest of the
	    // ARGB_8888 output transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	    canvas.drawBitmap(bitmap, rect, rect, paint);  
	    System.out.println("pixels+++++++"+String.valueOf(ratio));  
	    return output;  
	} 

}
