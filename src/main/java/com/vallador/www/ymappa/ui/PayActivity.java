/*
 * Runs the checkout screen for a booking. The booking fields arrive as intent extras or, when
 * there are none, are restored from the "pay" preferences. The total and the amount due are shown,
 * and an optional coupon from YueMoQuanActivity lowers the amount due. Tapping a payment method
 * posts the order to the save endpoint. The returned id is then handed, through message 555 on the
 * handler, to the chosen payment path: a WeChat payment through BeeCloud, or the Alipay or Moka
 * screens. WeChat success confirms the order on the server, and WeChat failure cancels it, in both
 * cases through further handler messages.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BCUtil;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.alipay.PayalibabaActivity;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener {
	private ProgressBar probar;
	private TextView tv_yuemoquan;
	private TextView tv_should;
	/**
	 * Coupon amount in whole yuan, taken from the coupon screen's result. It stays 0 until a
	 * coupon is chosen.
	 */
	private int yuemoquan;
	private Intent intent_alipay;
	private Intent intent_moka;
	private String price;
	private String time;
	private String jishi_id;
	private String phone;
	private String jishi_number;
	private String project_name;
	private String adress;
	private String name;
	private String project_id;
	/**
	 * Amount due: total minus coupon. Once a coupon is applied it never drops below 0.01. It is
	 * both displayed and sent as the order price.
	 */
	private double shouldmoney;
	private String count;
	/**
	 * Order id parsed from the save endpoint's "id" field. It is passed to the payment screens and
	 * used by both confirm and cancel.
	 */
	private String prepayId;
	/**
	 * Null until a coupon result arrives, then "1". commit only adds the coupon id and amount when
	 * it is "1".
	 */
	private String ismajuan;
	private String moquanId;
	/**
	 * Field-initialised on the main thread, so every message is handled there, including those
	 * sent from network and payment callbacks.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Coupon chosen. Recompute the amount due from price times count, then floor it.
			// Example: price "88", count "2", coupon 200 gives 176 - 200 = -24, which is raised to
			// 0.01 and shown as "0.01元".
			if (msg.what == NetData.YUEMOQUAN_RESULT) {
				yuemoquan = msg.arg1;
				tv_yuemoquan.setText("-" + yuemoquan + "元");

				shouldmoney = Double.parseDouble(price) * Integer.parseInt(count) - yuemoquan;

				if (shouldmoney <= 0) {
					shouldmoney = 0.01;
				}
				tv_should.setText(shouldmoney + "元");

			}
			// Sent by commit once the server has returned an order id. onClick leaves at most one
			// of the three paths active, so only the chosen method starts.
			if (msg.what == 555) {
				if (isWeixin) {
					weixinPay();

				}
				if (intent_alipay != null) {
					Bundle bud = new Bundle();
					// The Alipay screen gets the amount as a string, e.g. "176.0", plus the order
					// id and project name.
					bud.putString("money", shouldmoney + "");
					bud.putString("prepayId", prepayId);
					bud.putString("project_name", project_name);
					bud.putInt("isWho", 1);
					intent_alipay.putExtras(bud);
					startActivity(intent_alipay);
				}
				if (intent_moka != null) {
					Bundle bud = new Bundle();
					bud.putString("prepayId", prepayId);
					// The Moka screen gets the logged-in user id from the "vallador" preferences,
					// or "0" if none is stored.
					SharedPreferences sp = getSharedPreferences("vallador", MODE_PRIVATE);
					bud.putString("userId", sp.getString("user", "0"));
					intent_moka.putExtras(bud);
					startActivity(intent_moka);

				}

			}
			// WeChat payment succeeded. Hide the spinner shown in onClick and mark the order as
			// paid on the server.
			if (msg.what == NetData.WEIXINPAYSUCCESS) {
				probar.setVisibility(ProgressBar.GONE);
				commitOrder();

			}
			if (msg.what == NetData.WEIXINPAYFAIL) {
				cancleOrder();

			}
			//支付失败取消订单撤回主页
			if(msg.what == 9999){
			Intent intent_home = new Intent(PayActivity.this,HomeActivity.class);
			startActivity(intent_home);
			Toast.makeText(PayActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		inmt();

	}

	/**
	 * Binds the click targets and the text views, loads the booking, and shows the total before
	 * any coupon.
	 */
	private void inmt() {
		RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.pay_back);
		iv_back.setOnClickListener(this);

		RelativeLayout rl_alipay = (RelativeLayout) findViewById(R.id.pay_choose_alipay);
		rl_alipay.setOnClickListener(this);

		RelativeLayout rl_weixin = (RelativeLayout) findViewById(R.id.pay_methord_weixin);
		rl_weixin.setOnClickListener(this);

		RelativeLayout rl_moka = (RelativeLayout) findViewById(R.id.pay_methord_moka);
		rl_moka.setOnClickListener(this);

		RelativeLayout rl_yuemoquan = (RelativeLayout) findViewById(R.id.pay_user_yuemoquan_rl);
		rl_yuemoquan.setOnClickListener(this);

		probar = (ProgressBar) findViewById(R.id.pay_progressBar2);
		TextView tv_total = (TextView) findViewById(R.id.pay_totalmoney);
		tv_yuemoquan = (TextView) findViewById(R.id.pay_yuemoquan_text);
		tv_should = (TextView) findViewById(R.id.pay_should_tv);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// 创建对象用来恢复options里边存储的用户选择
		SharedPreferences sp = this.getSharedPreferences("pay", MODE_PRIVATE);
		// No extras, e.g. when returning from another screen. Fall back to the last saved booking,
		// where each missing key reads as "0".
		if (bundle == null) {
			price = sp.getString("price", "0");
			time = sp.getString("time", "0");
			jishi_id = sp.getString("jishi_id", "0");
			phone = sp.getString("phone", "0");
			jishi_number = sp.getString("jishi_number", "0");
			project_name = sp.getString("project_name", "0");
			adress = sp.getString("adress", "0");
			name = sp.getString("name", "0");
			project_id = sp.getString("project_id", "0");
			count = sp.getString("count", "0");
		} else {
			price = bundle.getString("price");
			time = bundle.getString("time");
			jishi_id = bundle.getString("jishi_id");
			phone = bundle.getString("phone");
			jishi_number = bundle.getString("jishi_number");
			project_name = bundle.getString("project_name");
			adress = bundle.getString("adress");
			name = bundle.getString("name");
			project_id = bundle.getString("project_id");
			count = bundle.getString("count");
			// 保存数据
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("price", price);
			edit.putString("time", time);
			edit.putString("jishi_id", jishi_id);
			edit.putString("phone", phone);
			edit.putString("jishi_number", jishi_number);
			edit.putString("project_name", project_name);
			edit.putString("adress", adress);
			edit.putString("name", name);
			edit.putString("project_id", project_id);
			edit.putString("count", count);
			edit.commit();

		}
		// count must parse as an int and price as a double. Example: price "50", count "3" gives
		// 150.0. yuemoquan is still 0 here, so the amount due equals the total, with no 0.01 floor
		// applied.
		int ordernum = Integer.parseInt(count);
		double totalprice = Double.parseDouble(price) * ordernum;
		tv_total.setText(totalprice + "");
		shouldmoney = totalprice - yuemoquan;

		tv_should.setText(shouldmoney + "元");

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.pay_back:
			Intent intent_back = new Intent(this, YuyueActivity.class);
			startActivity(intent_back);
			break;
		// Each payment branch calls commit before it sets the flags. This works because the
		// handler processes message 555 only after onClick has returned, so the flags are already
		// in place by then.
		case R.id.pay_choose_alipay:
			commit("1");
			isWeixin = false;
			intent_moka = null;
			Toast.makeText(this, "选择了zhifubao支付", Toast.LENGTH_LONG).show();
			intent_alipay = new Intent(this, PayalibabaActivity.class);
			break;
		case R.id.pay_methord_weixin:
			commit("2");
			isWeixin = true;
			intent_alipay = null;
			intent_moka = null;
			Toast.makeText(this, "选择了weixin支付", Toast.LENGTH_LONG).show();
			probar.setVisibility(ProgressBar.VISIBLE);

			break;
		case R.id.pay_methord_moka:
			commit("3");
			isWeixin = false;
			intent_alipay = null;
			Toast.makeText(this, "选择了摩卡支付", Toast.LENGTH_LONG).show();
			intent_moka = new Intent(this, MoKaActivity.class);

			break;
		// Opens the coupon picker for this user and project. Its result comes back through
		// onActivityResult.
		case R.id.pay_user_yuemoquan_rl:
			Intent intent = new Intent(this, YueMoQuanActivity.class);
			SharedPreferences sp = getSharedPreferences("vallador", MODE_PRIVATE);
			String userId = sp.getString("user", "");
			intent.putExtra("id", userId);
			intent.putExtra("project_id", project_id);
			startActivityForResult(intent, NetData.YUEMOQUAN_RESULT);
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matched on the result code, not the request code. The picker's result carries the coupon
		// amount (default 0) and its id.
		if (resultCode == NetData.YUEMOQUAN_RESULT) {
			int yuemoquan_money = data.getIntExtra("yuemoquan", 0);
			ismajuan = "1";
			moquanId = data.getStringExtra("moquanId");
			// Routed through the handler so that the amount due is recomputed and redrawn in one
			// place.
			Message message = Message.obtain();
			message.arg1 = yuemoquan_money;
			message.what = NetData.YUEMOQUAN_RESULT;
			handler.sendMessage(message);

		}
	}

	/**
	 * Posts the booking, the price and the chosen payment type ("1" Alipay, "2" WeChat, "3" Moka)
	 * to the save endpoint. Because it is called again on every tap, each tap posts a new order.
	 */
	public void commit(String checktype) {
		String url_order = "http://203.0.113.10/rest/services/app/lxdyuyue/savelxdyuyue";
		List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
		pairList.add(new BasicNameValuePair("recordid", jishi_id));
		pairList.add(new BasicNameValuePair("orderprice", shouldmoney + ""));
		pairList.add(new BasicNameValuePair("ismajuan", ismajuan));
		// The coupon id and amount are added only when a coupon has been chosen.
		if ("1".equals(ismajuan)) {
			pairList.add(new BasicNameValuePair("mojuanids", moquanId));
			pairList.add(new BasicNameValuePair("majuanjinger", yuemoquan + ""));
		}
		pairList.add(new BasicNameValuePair("checktype", checktype));
		pairList.add(new BasicNameValuePair("ordernum", count));
		pairList.add(new BasicNameValuePair("yytime", time));
		SharedPreferences sh = getSharedPreferences("vallador", MODE_PRIVATE);
		String yyuserid = sh.getString("user", "");
		pairList.add(new BasicNameValuePair("yyuserid", yyuserid));
		pairList.add(new BasicNameValuePair("yymobile", phone));
		pairList.add(new BasicNameValuePair("yyusername", name));
		pairList.add(new BasicNameValuePair("yyjishi", jishi_number));
		pairList.add(new BasicNameValuePair("yyxm", project_name));
		pairList.add(new BasicNameValuePair("yyrenaddress", adress));
		Log.i("TAG", "recordid=" + jishi_id + "orderprice=" + shouldmoney + "ismajuan=" + ismajuan + "mojuanids=" + moquanId + "checktype=" + checktype + "yytime=" + time + "yyuserid=" + yyuserid
				+ "yymobile=" + phone + "yyusername=" + name + "yyjishi=" + jishi_number + "yyxm=" + project_name + "yyrenaddress=" + adress);

		try {
			HttpUtil.doPostAsyn(url_order, pairList, new HttpUtil.CallBack() {
				@Override
				public void onRequestComplete(String result) {
					Log.d("TAG", "((((((((((((((((" + result);
					JSONObject obj_json;
					try {
						obj_json = new JSONObject(result);

						// If the response has no "id", a JSONException is caught and message 555
						// is never sent, so no payment starts.
						prepayId = obj_json.getString("id");
						handler.sendEmptyMessage(555);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 微信支付

	void weixinPay() {
		// optional可选参数
		Map<String, String> mapOptional = new HashMap<String, String>();
		// Both identifiers are checked with BCUtil. If either fails, no WeChat payment is
		// requested.
		String optionalKey = "android_optional_key";
		String optionalValue = "android_optional_value";
		if (!BCUtil.isValidIdentifier(optionalKey) || !BCUtil.isValidIdentifier(optionalValue)) {
			return;
		}

		// 执行微信支付
		BCPay.getInstance(PayActivity.this).reqWXPaymentV3Async("test", "1", BCUtil.generateRandomUUID().replace("-", ""), "BeeCloud-Android", mapOptional, new BCCallback() {

			@Override
			public void done(final BCResult bcResult) {
				if (bcResult.isSuccess()) {

					// A successful result counts as paid only when its message text equals this
					// exact string. Any other successful result sends no message.
					if ("用户支付已成功".equals(bcResult.getMsgInfo())) {
						handler.sendEmptyMessage(NetData.WEIXINPAYSUCCESS);
					}

				} else {

					handler.sendEmptyMessage(NetData.WEIXINPAYFAIL);

				}

			}
		});
	}

	/**
	 * Confirms the paid order by posting its id to the update endpoint. On success "true" it
	 * returns to HomeActivity.
	 */
	protected void commitOrder() {
		// 传递订单id
		List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
		pairList.add(new BasicNameValuePair("orderid", prepayId));
		try {
			HttpUtil.doPostAsyn("http://203.0.113.10/rest/services/app/lxdyuyue/updatelxdyuyue", pairList, new HttpUtil.CallBack() {
				@Override
				public void onRequestComplete(String result) {

					String string_result;
					try {
						JSONObject result_json = new JSONObject(result);
						string_result = result_json.getString("success");
						Log.d("TAG", "成功了吗" + result);
						if ("true".equals(string_result)) {

							Intent intent_home = new Intent(PayActivity.this, HomeActivity.class);
							startActivity(intent_home);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a failure toast and posts the order id to the cancel endpoint. Only a success "true"
	 * reply sends 9999, which goes home.
	 */
	void cancleOrder() {
		Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
		pairList.add(new BasicNameValuePair("orderid", prepayId));
		try {
			HttpUtil.doPostAsyn("http://203.0.113.10/rest/services/app/lxdyuyue/cancellxdyuyue", pairList, new HttpUtil.CallBack() {
				@Override
				public void onRequestComplete(String result) {

					String string_result;
					try {
						JSONObject result_json = new JSONObject(result);
						string_result = result_json.getString("success");

						if ("true".equals(string_result)) {
							handler.sendEmptyMessage(9999);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Set in onClick and read when message 555 arrives. It selects the WeChat path.
	 */
	private boolean isWeixin = false;

}
