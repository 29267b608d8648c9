/*
 * Runs an Alipay payment through BeeCloud for either an order or a top-up, then reports the
 * outcome to the server. The Intent extras give amount, name, order id, amount id, password and
 * the isWho mode; the button starts the payment. Each async result, from BeeCloud or HttpUtil, is
 * posted as a what code to hand, which picks the next step on the main thread. For isWho 1 a
 * success marks the order paid and a failure cancels it; any other isWho records the top-up on
 * success.
 */
package com.vallador.www.ymappa.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BCUtil;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付（经 BeeCloud）：isWho 为 1 时付订单，为 NetData.CHONGZHI_ALI 时是摩卡充值
 */
public class PayalibabaActivity extends Activity implements View.OnClickListener {
    /**
     * Set once from the extras in onCreate; prepayId goes out as the order id, while jin_e_id and
     * password are used only by the top-up request.
     */
    private String money, project_name, prepayId, jin_e_id, password;
    /**
     * 1 selects the order flow; any other value, including a missing extra read as 0, takes the
     * top-up branches in hand.
     */
    private int isWho;
    /**
     * Created with the activity on the main thread, so results from the network callbacks reach
     * the UI through it.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The WEIXIN codes carry this Alipay result too; a success chains a second server call
            // whose own code comes back here.
            if (msg.what == NetData.WEIXINPAYSUCCESS) {
                if (isWho == 1) {
                    updateOrder(NetData.order_pay_ok, NetData.MOKAZHIFUSUCCESS);
                } else {
                    chongzhiOrder();
                }
            } else if (msg.what == NetData.WEIXINPAYFAIL) {
                if (isWho == 1) {
                    updateOrder(NetData.order_pay_fail, NetData.MOKAZHIFUFAIL);
                } else {
                    Toast.makeText(PayalibabaActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == NetData.MOKAZHIFUSUCCESS) {
                goHome("支付成功");
            } else if (msg.what == NetData.MOKAZHIFUFAIL) {
                goHome("订单已取消");
            } else if (msg.what == NetData.WEIXINCHONGZHISOCCESS) {
                goHome("充值成功");
            } else if (msg.what == NetData.WEIXINCHONGZHIFAIL) {
                Toast.makeText(PayalibabaActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_alibaba);
        Bundle bundle = getIntent().getExtras();
        money = bundle.getString("money");
        project_name = bundle.getString("project_name");
        prepayId = bundle.getString("prepayId");
        jin_e_id = bundle.getString("jin_e_id");
        password = bundle.getString("password");
        isWho = bundle.getInt("isWho");
        TextView tv_name = (TextView) findViewById(R.id.pay_alibaba_name);
        TextView tv_money = (TextView) findViewById(R.id.pay_alibaba_money);
        Button bt_pay = (Button) findViewById(R.id.pay_alibaba_bt);
        tv_name.setText(project_name);
        tv_money.setText(money + "元");
        bt_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 金额以分为单位
        String fee = Math.round(Double.parseDouble(money) * 100) + "";
        Map<String, String> mapOptional = new HashMap<>();
        // fee is money in cents, so "12.5" gives 1250, and parseDouble throws for a non-number.
        // Each tap makes a fresh bill number from a random UUID with its dashes stripped.
        BCPay.getInstance(this).reqAliPaymentAsync(project_name, fee, BCUtil.generateRandomUUID().replace("-", ""),
                mapOptional, new BCCallback() {
                    @Override
                    public void done(BCResult bcResult) {
                        if (bcResult.isSuccess()) {
                            // A success whose message text differs posts nothing, so the screen
                            // stays as it is.
                            if ("用户支付已成功".equals(bcResult.getMsgInfo())) {
                                hand.sendEmptyMessage(NetData.WEIXINPAYSUCCESS);
                            }
                        } else {
                            hand.sendEmptyMessage(NetData.WEIXINPAYFAIL);
                        }
                    }
                });
    }

    /**
     * 支付成功更新订单为已付，失败取消订单，之后发 what
     */
    private void updateOrder(String url, final int what) {
        // The server reply isn't read: the given code is sent whatever comes back, so the next
        // toast depends only on the call finishing.
        List<BasicNameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("orderid", prepayId));
        HttpUtil.doPostAsyn(url, pairList, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                hand.sendEmptyMessage(what);
            }
        });
    }

    /**
     * 摩卡充值记录
     */
    private void chongzhiOrder() {
        List<BasicNameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("checktype", "1"));
        pairList.add(new BasicNameValuePair("descs", "无"));
        // userid is the value saved under "user" at login, empty when absent.
        pairList.add(new BasicNameValuePair("czjeid", jin_e_id));
        pairList.add(new BasicNameValuePair("password", password));
        pairList.add(new BasicNameValuePair("userid", getSharedPreferences("vallador", MODE_PRIVATE).getString("user", "")));
        HttpUtil.doPostAsyn(NetData.mokachongzhi, pairList, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    // Only the string "true" counts; a reply that isn't JSON or lacks success
                    // lands in the catch and posts no code, so no toast appears.
                    if ("true".equals(new JSONObject(result).getString("success"))) {
                        hand.sendEmptyMessage(NetData.WEIXINCHONGZHISOCCESS);
                    } else {
                        hand.sendEmptyMessage(NetData.WEIXINCHONGZHIFAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the result as a toast, then opens HomeActivity; this activity is not finished here.
     */
    private void goHome(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        Intent intent_home = new Intent(this, HomeActivity.class);
        startActivity(intent_home);
    }
}
