/*
 * Collects a review for one order, read as an Order under the "ORDER" extra. The review is a text
 * comment plus three ratings, each the count of its five checked boxes. A submit posts them with
 * the order's ids to the review endpoint. Only a reply with success "true" shows a confirmation
 * and returns to HomeActivity.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.bean.Order;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PinjiaActivity extends Activity implements View.OnClickListener {

	private EditText ed_feel;
	private Button bt_commit;
	private Bundle bundle;
	private String orderid;
	private String pjuserid;
	private String recordid;
	private String pjrecordid;
	private Order order;
	private CheckBox zhuanye_1;
	private CheckBox zhuanye_2;
	private CheckBox zhuanye_3;
	private CheckBox zhuanye_4;
	private CheckBox zhuanye_5;
	private CheckBox goutong_1;
	private CheckBox goutong_2;
	private CheckBox goutong_3;
	private CheckBox goutong_4;
	private CheckBox goutong_5;
   private CheckBox shoushi_1;
   private CheckBox shoushi_2;
   private CheckBox shoushi_3;	
   private CheckBox shoushi_4;
   private CheckBox shoushi_5;
	/**
	 * Each rating equals the number of checked boxes in its group of five, from 0 to 5. All three
	 * are recomputed on every submit.
	 */
	private int zhuanye = 5;
	private int goutong = 5;
	private int shoushi = 5;
	private RelativeLayout rl_back;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Sent only after the review endpoint answers success "true".
			if (msg.what == NetData.PINJIABAOCUN) {
				Toast.makeText(PinjiaActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				Intent intent_order = new Intent(PinjiaActivity.this, HomeActivity.class);
				startActivity(intent_order);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pinjia);
		inmt();
	}

	@Override
	public void onClick(View arg0) {
		// Going back forwards this screen's original extras, including the Order, to HomeActivity.
		if(arg0.getId()==R.id.pingjia_back){
			Intent intent = new Intent(this,HomeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
		if (arg0.getId() == R.id.pingjia_bt_cimmit) {
			// Reset to 5 before counting, so that repeated submits do not keep lowering the scores
			// left by an earlier tap.
			zhuanye = 5;
			goutong = 5;
			shoushi = 5;
			// Subtract one for each unchecked box. Example: boxes 1 to 3 checked and 4 and 5
			// unchecked give 5 - 2 = 3.
			if(!zhuanye_1.isChecked()){
				--zhuanye;
			}
			if(!zhuanye_2.isChecked()){
				--zhuanye;
			}
			if(!zhuanye_3.isChecked()){
				--zhuanye;
			}
			if(!zhuanye_4.isChecked()){
				--zhuanye;
			}
			if(!zhuanye_5.isChecked()){
				--zhuanye;
			}
			if(!shoushi_1.isChecked()){
				--shoushi;
			}
			if(!shoushi_2.isChecked()){
				--shoushi;
			}
			if(!shoushi_3.isChecked()){
				--shoushi;
			}
			if(!shoushi_4.isChecked()){
				--shoushi;
			}
			if(!shoushi_5.isChecked()){
				--shoushi;
			}
			if(!goutong_1.isChecked()){
				--goutong;
			}
			if(!goutong_2.isChecked()){
				--goutong;
			}
			if(!goutong_3.isChecked()){
				--goutong;
			}
			if(!goutong_4.isChecked()){
				--goutong;
			}
			if(!goutong_5.isChecked()){
				--goutong;
			}
			String text = ed_feel.getText().toString();
			String url = "http://203.0.113.10/rest/services/app/ldxpinjiasave/save";
			List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
			pairList.add(new BasicNameValuePair("descs", text));
			pairList.add(new BasicNameValuePair("orderid", orderid));
			pairList.add(new BasicNameValuePair("pjuserid", pjuserid));
			// The overall star value is sent as the fixed string "5". The three group scores are
			// sent separately.
			pairList.add(new BasicNameValuePair("pjxingji", "5"));
			pairList.add(new BasicNameValuePair("zhuanye", zhuanye+""));
			pairList.add(new BasicNameValuePair("goutong",goutong+""));
			pairList.add(new BasicNameValuePair("shoushi", shoushi+""));
			pairList.add(new BasicNameValuePair("recordid", recordid));
			pairList.add(new BasicNameValuePair("pjrecordid", pjrecordid));
			Log.d("TAG","orderid="+orderid+"recordid="+recordid+zhuanye+goutong+shoushi);

			try {
				// A failed request or a response without success "true" sends no message, so the
				// user stays on this screen.
				HttpUtil.doPostAsyn(url, pairList, new HttpUtil.CallBack() {
					@Override
					public void onRequestComplete(String result) {
						Log.d("TAG","评价了吗"+result);
						JSONObject result_json;
						String success;
						try {
							result_json = new JSONObject(result);
							success = result_json.getString("success");
							if("true".equals(success)){
							handler.sendEmptyMessage(NetData.PINJIABAOCUN);}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void inmt() {
		rl_back = (RelativeLayout) findViewById(R.id.pingjia_back);
		rl_back.setOnClickListener(this);
		ed_feel = (EditText) findViewById(R.id.pingjia_et);
		bt_commit = (Button) findViewById(R.id.pingjia_bt_cimmit);
		bt_commit.setOnClickListener(this);
		zhuanye_1 = (CheckBox) findViewById(R.id.zhuanye_check1);
		zhuanye_2 = (CheckBox) findViewById(R.id.zhuanye_check2);
		zhuanye_3 = (CheckBox) findViewById(R.id.zhuanye_check3);
		zhuanye_4 = (CheckBox) findViewById(R.id.zhuanye_check4);
		zhuanye_5 = (CheckBox) findViewById(R.id.zhuanye_check5);
		goutong_1 = (CheckBox) findViewById(R.id.goutong_check1);
		goutong_2 = (CheckBox) findViewById(R.id.goutong_check2);
		goutong_3 = (CheckBox) findViewById(R.id.goutong_check3);
		goutong_4 = (CheckBox) findViewById(R.id.goutong_check4);
		goutong_5 = (CheckBox) findViewById(R.id.goutong_check5);
		shoushi_1 = (CheckBox) findViewById(R.id.shoushi_check1);
	     shoushi_2 = (CheckBox) findViewById(R.id.shoushi_check2);
		   shoushi_3 = (CheckBox) findViewById(R.id.shoushi_check3);	
		   shoushi_4 = (CheckBox) findViewById(R.id.shoushi_check4);
		   shoushi_5 = (CheckBox) findViewById(R.id.shoushi_check5);

		// The launching intent must carry extras holding a Serializable Order under "ORDER".
		// bundle is kept for the back button.
		Intent intent = this.getIntent();
		bundle = intent.getExtras();
		order = (Order) bundle.getSerializable("ORDER");
		// 获取orderid传给服务器
		orderid = order.getOrderNumber();
		// 获取id
		SharedPreferences sp = getSharedPreferences("vallador", MODE_PRIVATE);
		pjuserid = sp.getString("user", "0");
		// 继续传递jishid
		recordid = order.getJishiid();
		// 传递订单id
		pjrecordid = order.getId();
	}

}
