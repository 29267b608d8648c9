/*
 * Shows one project's details fetched by the "id" in the starting intent's extras, and lets the
 * user choose a quantity to book. onCreate binds views and reads the id, then setData requests the
 * project JSON. parseJson stores each value in a field and posts PROJECT, and the handler then
 * fills the views through setUI. The book button opens a quantity dialog. Its confirm button posts
 * YUYUECOUNT, and the handler checks the count against the parsed minimum before starting
 * YuyueActivity with the original extras plus "count".
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.AsyncImageLoader;
import com.vallador.www.ymappa.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页点面 详情界面
 */
public class HomeDetailActivity extends Activity implements View.OnClickListener {
	private TextView tv_name, tv_haoshi, tv_price, tv_dianmianprice, tv_persdon,
			tv_persons, xmjj, gnsm, syrq, tv_text;
	/**
	 * Written by parseJson from the response and read later by setUI and the handler; all stay
	 * null until a response parses fully.
	 */
	private String imgUrl, project_name, price, dianmian_price, haoshi,
			persons, minpersons, xiangmujianjie, gongxiaoshuoming,
			siyongrenqun;
	private Bundle bundle;
	private String id;
	private Dialog dialog;
	private Intent intent_yuyue;
	private RelativeLayout imgm;
	/**
	 * Selected quantity, kept between 1 and 8 by the dialog buttons; as a field it survives
	 * closing and reopening the dialog.
	 */
	private int count = 1;
	/**
	 * Built with no Looper argument during activity construction, so it is bound to the main
	 * thread's Looper and its cases may touch views.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NetData.PROJECT:
				setUI(imgUrl, project_name, price, dianmian_price, haoshi,
						persons);
				break;
			case NetData.YUYUECOUNT:
				// The order goes ahead only when the count reaches the parsed minimum. For
				// example, with minpersons 3, a count of 2 shows the toast and a count of 3 opens
				// the booking screen. Until the project has loaded there is no minimum, and no order.
				if (minpersons == null) {
					break;
				}
				if (count < Integer.parseInt(minpersons)) {
					Toast.makeText(HomeDetailActivity.this,
							"该项目至少" + minpersons + "人起订", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Reuses the incoming extras bundle, so the booking screen receives the
					// original "id" along with "count".
					bundle.putString("count", count + "");
					intent_yuyue.putExtras(bundle);
					startActivity(intent_yuyue);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_detail);
		inmt();
		setData();

	}

	/**
	 * Assumes the starting intent has extras containing "id"; setData runs after this and needs
	 * that id.
	 */
	private void inmt() {
		RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.detail_project_back);
		Button bt_yuemo = (Button) findViewById(R.id.home_detail_bt);
		imgm = (RelativeLayout) findViewById(R.id.detail_img);
		tv_name = (TextView) findViewById(R.id.detail_project_name);
		tv_haoshi = (TextView) findViewById(R.id.detail_project_haoshi);
		xmjj = (TextView) findViewById(R.id.detail_project_text);
		gnsm = (TextView) findViewById(R.id.detail_project_function_text);
		syrq = (TextView) findViewById(R.id.detail_project_people_text);
		tv_price = (TextView) findViewById(R.id.detail_price);
		tv_dianmianprice = (TextView) findViewById(R.id.detail_dianmian_price);
		tv_persdon = (TextView) findViewById(R.id.detail_persons);
		tv_persons = (TextView) findViewById(R.id.details_persons);
		iv_back.setOnClickListener(this);
		bt_yuemo.setOnClickListener(this);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		id = bundle.getString("id");
	}

	private void setData() {
		String url = "http://203.0.113.10/rest/services/app/lxdproject/getprojectbyidjson?recordid="
				+ id;
		// The callback may arrive off the main thread, so parseJson does not touch views and hands
		// off through the handler instead.
		HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {

			@Override
			public void onRequestComplete(String result) {
				parseJson(result);
			}
		});
	}

	/**
	 * Any missing key throws before PROJECT is sent, so the screen stays unfilled.
	 */
	protected void parseJson(String result) {

		try {
			JSONObject ob = new JSONObject(result);
			imgUrl = ob.getString("smallimg");
			project_name = ob.getString("name");
			price = ob.getString("price");
			dianmian_price = ob.getString("shopprice");
			persons = ob.getString("persons");
			haoshi = ob.getString("haoshi");
			minpersons = ob.getString("minpersons");
			xiangmujianjie = ob.getString("xmcdesc");
			gongxiaoshuoming = ob.getString("xmjdesc");
			siyongrenqun = ob.getString("xmodesc");
			handle.sendEmptyMessage(NetData.PROJECT);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The parameters shadow the same-named fields; minpersons and the three description texts are
	 * still read from the fields.
	 */
	private void setUI(String imgUrl, String project_name, String price,
			String dianmian_price, String haoshi, String persons) {
		tv_name.setText(project_name);
		tv_dianmianprice.setText(dianmian_price + "元");
		tv_haoshi.setText("耗时：" + haoshi + "分钟");
		tv_persdon.setText(persons + "人做过");
		tv_price.setText("￥ " + price + "元");
		tv_persons.setText("(" + minpersons + "人起订)");
		xmjj.setText(xiangmujianjie);
		gnsm.setText(gongxiaoshuoming);
		syrq.setText(siyongrenqun);

		// This ImageView is never added to the layout. It carries the URL in its tag for the
		// loader, and the bitmap is applied to imgm instead.
		ImageView imgg = new ImageView(this);
		imgg.setTag(imgUrl);
		// The placeholder stays if the download yields a null bitmap.
		imgm.setBackgroundResource(R.drawable.projectdetail);
		AsyncImageLoader loder = new AsyncImageLoader(this);
		loder.downLoader(imgg, new AsyncImageLoader.ImageLoaderlistener() {

			@Override
			public void onImageLoader(Bitmap bitmap, ImageView img) {
				if (bitmap != null) {
					BitmapDrawable ob = new BitmapDrawable(getResources(),
							bitmap);
					imgm.setBackground(ob);
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.detail_project_back:
			// Starts JishiActivity without finishing this one.
			Intent intent_back = new Intent(this, JishiActivity.class);
			startActivity(intent_back);
			break;
		case R.id.home_detail_bt:
			// A fresh intent is made on each tap; YUYUECOUNT adds the count to it later.
			intent_yuyue = new Intent(this, YuyueActivity.class);
			dialog = onCreateDialog();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;

		default:
			break;
		}

	}

	// 弹出框
	protected Dialog onCreateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.yuyue_shuliang_dealog, null);
		final TextView show = (TextView) view
				.findViewById(R.id.yuyue_dailog_show);
		Button jianshao = (Button) view
				.findViewById(R.id.yuyue_dailog_jianshao);
		Button zengjia = (Button) view
				.findViewById(R.id.yuyue_dailog_zengjia);
		// Opens on the last chosen count, not 1.
		show.setText(count + "");
		jianshao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The lower bound of 1 keeps the count positive whatever the minimum is.
				if (count > 1) {
					count--;
					show.setText(count + "");
				}
			}
		});
		zengjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Upper bound of 8: at 8, further taps leave the count unchanged.
				if (count < 8) {
					count++;
					show.setText(count + "");
				}
			}
		});

		builder.setTitle("请选择购买数量");
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Uses the dialog field set in onClick, which is the dialog currently shown.
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// The minimum check happens in the handler, not here; the dialog closes either
				// way.
				handle.sendEmptyMessage(NetData.YUYUECOUNT);

			}
		});
		return builder.create();
	}
}
