/*
 * Shows one Order passed in the launching Intent's extras under the key "ORDER". onCreate inflates
 * the layout, and inmt binds the views and click handlers and then calls setData, which fills the
 * text views and starts the picture download. A downloaded image goes through toRoundCorner before
 * it is shown. The extras Bundle is kept in a field so onClick can forward it unchanged to
 * PinjiaActivity, while the back control opens HomeActivity.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.Order;
import com.vallador.www.ymappa.util.AsyncImageLoader;

public class OrderDetailActivity extends Activity implements View.OnClickListener {
private RelativeLayout iv_back;
private Button bt_pingjia;
private TextView tv_jishi_name,tv_time,tv_order_number,tv_shiji_money,tv_seavertime,tv_yuyue_time
				,tv_youhuiquan,tv_totalmoney,tv_linman,tv_address,tv_project;
private Order order;
/**
 * Set in setData so the bt_pingjia click can hand the same extras, including "ORDER", on to
 * PinjiaActivity.
 */
private Bundle bundleExtra;
private ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, otherwise the platform
		// rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail_pingjia);
		inmt();
	}

	/**
	 * Must run after setContentView, because findViewById searches the layout inflated there;
	 * setData is called last because it writes into the views found here.
	 */
	private void inmt() {
		iv_back=(RelativeLayout) findViewById(R.id.order_detail_pingjia_back);
		bt_pingjia=(Button) findViewById(R.id.pingjia_order_detail);
		iv_back.setOnClickListener(this);
		bt_pingjia.setOnClickListener(this);
		
		tv_time=(TextView) findViewById(R.id.order_detail_pingjia_time);
		tv_address=(TextView) findViewById(R.id.order_detail_pingjia_adress);
		tv_linman=(TextView) findViewById(R.id.order_detail_pingjia_linkman);
		tv_totalmoney=(TextView) findViewById(R.id.order_detail_pingjia_money);
		tv_project=(TextView) findViewById(R.id.order_detail_pingjia_project);
		tv_youhuiquan=(TextView) findViewById(R.id.order_detail_pingjia_youhuiquan);
		tv_yuyue_time=(TextView) findViewById(R.id.order_detail_pingjia_yuyue_time);
		tv_order_number=(TextView) findViewById(R.id.order_detail_pingjia_number);
		tv_shiji_money=(TextView) findViewById(R.id.order_detail_pingjia_shiji_money);
		tv_seavertime=(TextView) findViewById(R.id.order_detail_pingjai_serve_time);
		tv_jishi_name=(TextView) findViewById(R.id.detail_pingjia_jishi_name);
		iv=(ImageView) findViewById(R.id.order_detail_pingjia_iv);
		setData();
	}
	//传递过来的数据并用控件显示出来
		private void setData() {
			Intent intent = getIntent();
			bundleExtra = intent.getExtras();
			order=(Order) bundleExtra.get("ORDER");
			tv_jishi_name.setText(order.getName());
			tv_time.setText(order.getTime());
			tv_project.setText(order.getProject());
			tv_order_number.setText(order.getOrderNumber());
			Log.d("TAG", "订单号"+order.getOrderNumber());
			// The order's values are shown as stored, with a minutes suffix for the service time
			// and a yuan suffix for the two amounts.
			tv_seavertime.setText(order.getSeavertime()+"分钟");
			tv_shiji_money.setText(order.getShijimoney()+"元");
			tv_yuyue_time.setText(order.getYytime());
			tv_youhuiquan.setText(order.getYouhuiquan());
			tv_totalmoney.setText(order.getMoney()+"元");
			tv_linman.setText(order.getLinkman());
			tv_address.setText(order.getYyrenaddress());
			// A null or empty URL shows the bundled placeholder drawable and starts no download.
			if(("").equals(order.getImgUrl())||(order.getImgUrl()==null)){
				iv.setImageResource(R.drawable.jishizhanwei);
			}
			else {
				String imgUrl=order.getImgUrl();
				// downLoader receives only the ImageView and the listener, never the URL, so the
				// URL travels to it through the view's tag.
				iv.setTag(imgUrl);
				AsyncImageLoader loder=new AsyncImageLoader(OrderDetailActivity.this);
				loder.downLoader(iv, new AsyncImageLoader.ImageLoaderlistener() {
					@Override
					public void onImageLoader(Bitmap bitmap, ImageView img) {
						// The divisor 2 makes both corner radii half of the bitmap's sides, so the
						// picture is clipped to an ellipse before it is set on the view.
						Bitmap  bp=toRoundCorner(bitmap, 2);
						img.setImageBitmap(bp);
					}
				});
			}
		}
		
	@Override	
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.order_detail_pingjia_back:
			Intent intent_back=new Intent(this,HomeActivity.class);
			startActivity(intent_back);
			break;
		case R.id.pingjia_order_detail:
			Intent intent_pingjia=new Intent(this,PinjiaActivity.class);
			// The received extras are passed along unchanged, so PinjiaActivity gets the same
			// "ORDER" entry.
			intent_pingjia.putExtras(bundleExtra);
			startActivity(intent_pingjia);
			break;

		default:
			break;
		}
		
	}
	/**
	 * 图片变成圆角的
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		System.out.println("图片是否变成圆形模式了+++++++++++++");
		// The output is ARGB_8888 because it needs an alpha channel: pixels outside the rounded
		// shape stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// The radii are width/pixels and height/pixels. With pixels 2 and a 200x100 bitmap they
		// are 100 and 50, so the shape is an ellipse filling the whole bitmap, or a circle for a
		// square image.
		canvas.drawRoundRect(rectF, bitmap.getWidth()/pixels, bitmap.getHeight()/pixels, paint);
		
		// SRC_IN keeps the source bitmap's pixels only where the shape drawn above is opaque, so
		// the image is masked to that shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		System.out.println("pixels+++++++"+String.valueOf(pixels));
		return output;
	}
}
