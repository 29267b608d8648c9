/*
 * Login screen. The user enters a phone number, requests an SMS code through SMSSDK and then
 * submits it. When the code passes, register posts the number to the server and turns the reply
 * into a message code for the hand handler. On success the handler stores the login flag and the
 * number in the "vallador" preferences and closes the screen; on failure it shows a toast.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.YueMoMShengmingActivity;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号加短信验证码登录，登录成功把 isLogin 和 user 存进 "vallador"
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText ed_phone, ed_yzm;
    /**
     * Refreshed from the trimmed input on every click. register sends it, and the success handler
     * saves whatever it holds when the reply arrives.
     */
    private String phone;
    /**
     * Bound to the looper of the thread that constructs the activity. The register callback
     * therefore posts only a code here, and all view and preference work runs in handleMessage.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PLEASEREGISITER marks a successful registration reply and ZHUCEFAIL a refused one.
            if (msg.what == NetData.PLEASEREGISITER) {
                SharedPreferences.Editor edit = getSharedPreferences("vallador", MODE_PRIVATE).edit();
                edit.putBoolean("isLogin", true);
                edit.putString("user", phone);
                // commit writes synchronously, so the login flag is stored before finish closes
                // the screen.
                edit.commit();
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == NetData.ZHUCEFAIL) {
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        inmt();
    }

    private void inmt() {
        ed_phone = (EditText) findViewById(R.id.login_phonenumber);
        ed_yzm = (EditText) findViewById(R.id.login_yzm);
        Button bt_yzm = (Button) findViewById(R.id.login_phone_bt);
        Button bt_login = (Button) findViewById(R.id.login_login);
        RelativeLayout rl_cancle = (RelativeLayout) findViewById(R.id.cancle_login);
        TextView tv_mianze = (TextView) findViewById(R.id.login_mianzeshengming);
        bt_yzm.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        rl_cancle.setOnClickListener(this);
        tv_mianze.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        phone = ed_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_phone_bt://获取验证码
                // The number was trimmed, so input made only of spaces also counts as empty.
                if ("".equals(phone)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    SMSSDK.getVerificationCode(phone);
                    // The toast appears right after the request call, without waiting for any SMS
                    // result.
                    Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_login://登录
                if ("".equals(phone)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (!SMSSDK.submitVerificationCode(phone, ed_yzm.getText().toString().trim())) {
                    Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                } else {
                    register();
                }
                break;
            case R.id.cancle_login:
                finish();
                break;
            case R.id.login_mianzeshengming://免责声明
                Intent intent_mianze = new Intent(this, YueMoMShengmingActivity.class);
                startActivity(intent_mianze);
                break;
        }
    }

    /**
     * 验证码通过后在服务器上注册或找到该用户
     */
    private void register() {
        List<BasicNameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("mobile", phone));
        HttpUtil.doPostAsyn(NetData.pleaseRegister, pairList, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("true".equals(json.optString("success"))) {
                        hand.sendEmptyMessage(NetData.PLEASEREGISITER);
                    } else {
                        hand.sendEmptyMessage(NetData.ZHUCEFAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
