/*
 * Shows the logged-in user's balance and routes its buttons to home, recharge, recharge records
 * and a phone call. The balance comes from a GET on a worker thread; the reply goes to the
 * handler, which sets the text on the main thread with a 元 suffix.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额：余额、充值、充值记录、联系客服
 */
public class YuEActivity extends Activity implements View.OnClickListener {
    private TextView tv_yue;
    /**
     * Created with the activity, so it runs on the main thread; the worker thread must never touch
     * tv_yue itself.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NetData.YUE) {
                // e.g. a reply of 0.0 shows as 0.0元.
                tv_yue.setText(msg.obj + "元");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yu_e);
        inmt();
    }

    /**
     * Binds the views before getData, since the balance reply writes to tv_yue.
     */
    private void inmt() {
        RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.yu_e_back);
        tv_yue = (TextView) findViewById(R.id.yu_e_yu_e);
        Button bt_chongzhi = (Button) findViewById(R.id.yu_e_chongzhi_bt);
        TextView tv_jilv = (TextView) findViewById(R.id.yu_e_jilv);
        Button bt_kefu = (Button) findViewById(R.id.yu_e_lianxikefu_bt);
        iv_back.setOnClickListener(this);
        bt_chongzhi.setOnClickListener(this);
        tv_jilv.setOnClickListener(this);
        bt_kefu.setOnClickListener(this);
        getData();
    }

    private void getData() {
        // The user id is the "user" entry of the vallador preferences, stored at login; with none
        // the URL ends at the bare prefix.
        String url = NetData.userinfo + getSharedPreferences("vallador", MODE_PRIVATE).getString("user", "");
        HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optString yields "true" for a JSON boolean true as well as for the string,
                    // so both count; any other value leaves the balance text unchanged.
                    if ("true".equals(json.optString("success"))) {
                        Message msg = Message.obtain();
                        msg.what = NetData.YUE;
                        // A missing yuer throws JSONException, caught below, so nothing is shown.
                        msg.obj = json.getString("yuer");
                        hand.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yu_e_back:
                // Opens HomeActivity as a new start rather than returning to the previous screen.
                Intent intent_back = new Intent(this, HomeActivity.class);
                startActivity(intent_back);
                break;
            case R.id.yu_e_chongzhi_bt:
                Intent intent_chongzhi = new Intent(this, ChongzhiActivity.class);
                startActivity(intent_chongzhi);
                break;
            case R.id.yu_e_jilv:
                Intent intent_jilv = new Intent(this, Chongzhi_JilvActivity.class);
                startActivity(intent_jilv);
                break;
            case R.id.yu_e_lianxikefu_bt:
                // 联系客服
                Intent intent_call = new Intent();
                // ACTION_CALL places the call at once rather than opening the dialer with the
                // number filled in.
                intent_call.setAction("android.intent.action.CALL");
                intent_call.setData(Uri.parse("tel:" + "4000000000"));
                startActivity(intent_call);
                break;
        }
    }
}
