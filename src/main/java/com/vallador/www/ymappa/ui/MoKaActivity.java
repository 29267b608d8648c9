/*
 * Balance payment for one order. On creation it reads the order and user ids from the intent and
 * asks the server whether the user has a payment password. If not, the screen switches to a
 * set-password form. The commit button then sets the password, and the success reply switches the
 * form back, copies the new password into the pay field and pays at once. Server replies reach the
 * UI only through the hand handler as message codes, with the server's text attached only to a
 * failed payment.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摩卡支付：用余额付订单，服务器校验支付密码并扣款；没有支付密码的先设置
 */
public class MoKaActivity extends Activity implements View.OnClickListener {
    private EditText ed_password, ed_set_password, ed_oko_password;
    private LinearLayout ll_password;
    /**
     * Sent to the server as "orderid" when paying.
     */
    private String prepayId;
    private String userId;
    /**
     * Chooses what the commit button does: true means set a new password, false means pay with the
     * typed one. It starts false, so paying is the default until the server reports that no
     * password exists.
     */
    private boolean isSetPassword;
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // YUE is posted only when the user info says ispassword is "0".
            if (msg.what == NetData.YUE) {
                // 没有支付密码，显示设置密码
                isSetPassword = true;
                ll_password.setVisibility(View.VISIBLE);
                ed_password.setVisibility(View.GONE);
            } else if (msg.what == NetData.XIUGAICHENGGONG) {
                // 密码设好了，换回支付密码输入框再付款
                isSetPassword = false;
                ll_password.setVisibility(View.GONE);
                ed_password.setVisibility(View.VISIBLE);
                // Copying the new password into the pay field makes the next pay call use exactly
                // what was just set.
                ed_password.setText(ed_set_password.getText());
                // Payment follows straight after a successful set, with no second press of commit.
                pay(ed_password.getText().toString());
            } else if (msg.what == NetData.XIUGAISHIBAI) {
                Toast.makeText(MoKaActivity.this, "设置密码失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == NetData.MOKAZHIFUSUCCESS) {
                Toast.makeText(MoKaActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                // A new HomeActivity is started; this screen is not finished here.
                Intent intent_home = new Intent(MoKaActivity.this, HomeActivity.class);
                startActivity(intent_home);
            } else if (msg.what == NetData.MOKAZHIFUFAIL) {
                // msg.obj is the server's msg text, which optString turns into an empty string
                // when the key is missing.
                Toast.makeText(MoKaActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mo_ka);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen has to be
        // started with both ids.
        prepayId = bundle.getString("prepayId");
        userId = bundle.getString("userId");
        inmt();
    }

    private void inmt() {
        RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.moka_back);
        ed_password = (EditText) findViewById(R.id.moka_password);
        ed_set_password = (EditText) findViewById(R.id.moka_set_password);
        ed_oko_password = (EditText) findViewById(R.id.moka_oko_set_password);
        ll_password = (LinearLayout) findViewById(R.id.password_ll);
        Button bt_commit = (Button) findViewById(R.id.moka_okcommit_bt);
        iv_back.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        // 查询用户是否设置过支付密码
        HttpUtil.doGetAsyn(NetData.userinfo + userId, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any other value, or no ispassword key at all, leaves the screen in pay mode
                    // and sends nothing.
                    if ("0".equals(json.optString("ispassword"))) {
                        hand.sendEmptyMessage(NetData.YUE);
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
            case R.id.moka_back:
                finish();
                break;
            case R.id.moka_okcommit_bt:
                if (isSetPassword) {
                    String password = ed_set_password.getText().toString();
                    // Rejects an empty password or one that differs from the confirm field; for
                    // example, "1234" against "1243" is refused.
                    if ("".equals(password) || !password.equals(ed_oko_password.getText().toString())) {
                        Toast.makeText(this, "请两次输入相同的支付密码", Toast.LENGTH_SHORT).show();
                    } else {
                        setPassword(password);
                    }
                } else {
                    pay(ed_password.getText().toString());
                }
                break;
        }
    }

    /**
     * 设置支付密码
     */
    private void setPassword(String password) {
        List<BasicNameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("userId", userId));
        pairList.add(new BasicNameValuePair("password", password));
        HttpUtil.doPostAsyn(NetData.zhifumimaxiugai, pairList, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("true".equals(json.optString("success"))) {
                        hand.sendEmptyMessage(NetData.XIUGAICHENGGONG);
                    } else {
                        hand.sendEmptyMessage(NetData.XIUGAISHIBAI);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 验证支付密码，服务器从余额里扣订单的钱
     */
    private void pay(String password) {
        List<BasicNameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("userId", userId));
        pairList.add(new BasicNameValuePair("password", password));
        pairList.add(new BasicNameValuePair("orderid", prepayId));
        HttpUtil.doPostAsyn(NetData.mokayanzhengmima, pairList, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("true".equals(json.optString("success"))) {
                        hand.sendEmptyMessage(NetData.MOKAZHIFUSUCCESS);
                    } else {
                        // Only this code carries the server's text as obj; the other codes are
                        // sent empty.
                        Message msg = Message.obtain();
                        msg.what = NetData.MOKAZHIFUFAIL;
                        msg.obj = json.optString("msg");
                        hand.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
