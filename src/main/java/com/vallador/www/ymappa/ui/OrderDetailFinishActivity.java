/*
 * Shows a finished order and remembers it. setData reads the Order from the Intent extras under
 * "ORDER", copies its fields into string fields and saves them to the "order" SharedPreferences
 * file. When the activity starts with no extras, setData reads those saved values back instead.
 * Either way the string fields then fill the text views, the status label set by setstate and the
 * rounded image download. onClick later builds a fresh Bundle from the same fields for
 * JishiActivity, opens HomeActivity from the back control, or opens the one-key share dialog from
 * the share icon.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.Order;
import com.vallador.www.ymappa.util.AsyncImageLoader;

public class OrderDetailFinishActivity extends Activity implements View.OnClickListener {
	private TextView tv_time, tv_jishi_name, tv_order_number, tv_shiji_money, tv_seavertime, tv_yuyue_time, tv_youhuiquan, tv_totalmoney,
			tv_linman, tv_address, tv_project, tv_order_state;

	private ImageView iv;
	/**
	 * Starts empty, so an order whose image URL is null keeps "" and shows the placeholder
	 * drawable.
	 */
	private String url="";
	/**
	 * Filled by setData from either source, so the display and onClick work the same whether the
	 * order came in the Intent or from preferences.
	 */
	private String name, time, project, number, jishiid, money, order_number, order_state, seavertime, shijimoney, yytime, youhuiquan, linkman, yyrenaddress;
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail_finish);
		inmt();
	}

	private void inmt() {
		RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.order_detail_finish_back);
		Button bt_pingjia = (Button) findViewById(R.id.finish_order_detail);
		iv_back.setOnClickListener(this);
		bt_pingjia.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.order_detail_finish_time);
		tv_address = (TextView) findViewById(R.id.order_detail_finish_adress);
		tv_linman = (TextView) findViewById(R.id.order_detail_finish_linkman);
		tv_totalmoney = (TextView) findViewById(R.id.order_detail_finish_money);
		tv_project = (TextView) findViewById(R.id.order_detail_finish_project);
		tv_youhuiquan = (TextView) findViewById(R.id.order_detail_finish_youhuiquan);
		tv_yuyue_time = (TextView) findViewById(R.id.order_detail_finish_yuyue_time);
		tv_order_number = (TextView) findViewById(R.id.order_detail_finish_number);
		tv_shiji_money = (TextView) findViewById(R.id.order_detail_finish_shiji_money);
		tv_seavertime = (TextView) findViewById(R.id.order_detail_finish_serve_time);
		tv_jishi_name = (TextView) findViewById(R.id.detail_finish_name);
		tv_order_state = (TextView) findViewById(R.id.order_state2);
		iv = (ImageView) findViewById(R.id.order_detail_finish_iv);
		ImageView iv_shear = (ImageView) findViewById(R.id.order_detail_finish_shear);
		iv_shear.setOnClickListener(this);
		
		setData();
	}

	// 传递过来的数据并用控件显示出来
	private void setData() {
		Intent intent = getIntent();
		// The same "order" file is written in the extras branch and read in the other branch, so
		// it always holds the last order shown with extras.
		SharedPreferences preferences = getSharedPreferences("order", MODE_PRIVATE);
		Bundle bundleExtra = intent.getExtras();
		// With extras present, the Order is the source and is also saved; without them, the values
		// stored on the earlier visit are used.
		if (bundleExtra != null) {
			order = (Order) bundleExtra.get("ORDER");
			SharedPreferences.Editor edit = preferences.edit();

			name = order.getName();
			time = order.getTime();
			project = order.getProject();
			if(order.getImgUrl()!=null){
				url = order.getImgUrl();
			}
			number = order.getJishiNumber();
			jishiid = order.getJishiid();
			money = order.getMoney();
			order_number = order.getOrderNumber();
			order_state = order.getOrderstatus();
			seavertime = order.getSeavertime();
			shijimoney = order.getShijimoney();
			yytime = order.getYytime();
			youhuiquan = order.getYouhuiquan();
			linkman = order.getLinkman();
			yyrenaddress = order.getYyrenaddress();

			// The keys written here must match the ones read in the else branch; note the name is
			// stored under "jishiname".
			edit.putString("jishiname", name);
			edit.putString("time", time);
			edit.putString("project", project);
			edit.putString("imgurl", url);
			edit.putString("jishinumber", number);
			edit.putString("jishiid", jishiid);
			edit.putString("seavertime", seavertime);
			edit.putString("shijimoney", shijimoney);
			edit.putString("yytime", yytime);
			edit.putString("youhuiquan", youhuiquan);
			edit.putString("linkman", linkman);
			edit.putString("yyrenaddress", yyrenaddress);

			edit.putString("money", money);
			edit.putString("order_number", order_number);
			edit.putString("order_state", order_state);

			// commit writes synchronously, so the values are stored before this screen can be
			// reopened without extras.
			edit.commit();
		} else {

			// Every missing key falls back to "0". A missing order_state therefore reads as 0, and
			// a missing imgurl gives "0", which is not empty, so the download branch runs.
			name = preferences.getString("jishiname", "0");
			time = preferences.getString("time", "0");
			project = preferences.getString("project", "0");
			url = preferences.getString("imgurl", "0");
			number = preferences.getString("jishinumber", "0");
			jishiid = preferences.getString("jishiid", "0");
			money = preferences.getString("money", "0");
			order_number = preferences.getString("order_number", "0");
			seavertime = preferences.getString("seavertime", "0");
			shijimoney = preferences.getString("shijimoney", "0");
			youhuiquan = preferences.getString("youhuiquan", "0");
			linkman = preferences.getString("linkman", "0");
			yyrenaddress = preferences.getString("yyrenaddress", "0");
			yytime = preferences.getString("yytime", "0");
			order_state = preferences.getString("order_state", "0");

		}

		tv_jishi_name.setText(name);
		tv_time.setText(time);
		tv_project.setText(project);
		tv_order_number.setText(order_number);
		tv_seavertime.setText(seavertime + "分钟");
		tv_shiji_money.setText(shijimoney + "元");
		tv_yuyue_time.setText(yytime);
		tv_youhuiquan.setText(youhuiquan);
		tv_totalmoney.setText(money + "元");
		tv_linman.setText(linkman);
		tv_address.setText(yyrenaddress);
		// Runs after both branches have set order_state, which setstate parses as an integer.
		setstate();

		if ("".equals(url)) {
			iv.setImageResource(R.drawable.jishizhanwei);
		} else {
			// The loader gets the URL only through the view's tag, since downLoader is given just
			// the ImageView and the listener.
			iv.setTag(url);
			AsyncImageLoader loder = new AsyncImageLoader(OrderDetailFinishActivity.this);

			loder.downLoader(iv, new AsyncImageLoader.ImageLoaderlistener() {

				@Override
				public void onImageLoader(Bitmap bitmap, ImageView img) {

					Bitmap bp = toRoundCorner(bitmap, 2);

					img.setImageBitmap(bp);

				}
			});

		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.order_detail_finish_back:
			Intent intent_back = new Intent(this, HomeActivity.class);
			startActivity(intent_back);
			break;
		case R.id.finish_order_detail:
			Intent intent_pingjia = new Intent(this, JishiActivity.class);
			Bundle bundler = new Bundle();

			// A new Bundle is built from the fields rather than forwarding the extras, because in
			// the preferences branch there are no extras to forward.
			bundler.putString("price", money);
			bundler.putString("id", jishiid);
			bundler.putString("jishi_number", number);
			bundler.putString("project_name", project);
			// isWho is set to 1 for JishiActivity to read along with the price, id, number and
			// project values.
			bundler.putInt("isWho", 1);
			intent_pingjia.putExtras(bundler);

			startActivity(intent_pingjia);
			break;
		case R.id.order_detail_finish_shear:
			showShare();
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
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// Same rounding as in setData's listener: with pixels 2 both radii are half the sides,
		// which gives an ellipse-shaped mask.
		canvas.drawRoundRect(rectF, bitmap.getWidth() / pixels, bitmap.getHeight() / pixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		System.out.println("pixels+++++++" + String.valueOf(pixels));
		return output;
	}

	// 显示设置状态
	private void setstate() {
		// order_state must be an integer string, because Integer.parseInt throws
		// NumberFormatException otherwise. Codes 0 and 3 get the same label and 1 and 4 each get
		// their own. Any other number leaves the text the layout gave the view.
		if (Integer.parseInt(order_state) == 0) {
			tv_order_state.setText("已取消");
		}
		if (Integer.parseInt(order_state) == 1) {
			tv_order_state.setText("已完成");
		}
		if (Integer.parseInt(order_state) == 3) {
			tv_order_state.setText("已取消");
		}
		if (Integer.parseInt(order_state) == 4) {
			tv_order_state.setText("已退款");
		}
	}

	/**
	 * 
	 * 一键分享啊
	 * 
	 */
	private void showShare() {
		// The SDK is initialised with this context before the share dialog is built. The text,
		// image, title and site set below are fixed and carry nothing from the order.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setText("刚刚体验了一下，约摩的上门按摩服务，推荐你们也去体验一下");
		oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/05/21/oESpJ78_533x800.jpg");
		oks.setTitleUrl("http://www.baidu.com");
		oks.setSite("sharesdk");
		oks.setSiteUrl("http://sharesdk.cn");
		oks.setTitle("快来试试吧");
		
		// 启动分享GUI
		oks.show(this);
	}
}
