/*
 * Lets the user pick a top-up amount, pay for it, and then record the top-up on the server.
 * onCreate loads the amount list asynchronously, and tapping a row stores that row's id and amount
 * in jin_e_id and money. Tapping a payment row sets iswho, reads the password and posts it for
 * checking. Each network callback reports back only by sending a NetData code to hand, which
 * switches on that code. A passed check leads to weixinPay when iswho is 1 or to alipay when it is
 * 2. A WeChat success then calls chongzhiOrder, and its success toast sends the user to
 * HomeActivity.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BCUtil;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.ChongzhiLvAdapter;
import com.vallador.www.ymappa.alipay.PayalibabaActivity;
import com.vallador.www.ymappa.bean.Chongzhi;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongzhiActivity extends Activity implements View.OnClickListener {
    private ListView lv;
    private List<Chongzhi> list;
    private ChongzhiLvAdapter adapter;
    /**
     * Payment channel from the last tap: 1 for WeChat, 2 for Alipay, and 0 before any tap. The
     * password-success branch reads it to choose the route.
     */
    private int iswho;
    private EditText ed_password;
    /**
     * Text that getpassword reads from ed_password. It is sent for the check, with the top-up
     * record, and to the Alipay screen.
     */
    private String password;
    /**
     * Id of the selected amount row, sent to the server as czjeid.
     */
    private String jin_e_id;
    /**
     * Amount text of the selected row. It is null until a row is tapped, and onClick uses that to
     * block payment.
     */
    private String money;
    /**
     * Built in a field initializer, so it is tied to the thread that creates the activity. The
     * HTTP callbacks send it codes so that adapter and Toast calls run on that thread rather than
     * inside the callback.
     */
    private Handler hand=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==NetData.CHONGZHI){
                Log.d("TAG","chuagn了吗"+list.size());
                // The adapter receives the same list object that getData filled.
                adapter.setData(list);
            }
            else if (msg.what==NetData.PASSWORDSOCCESS){
                // iswho holds the channel from the tap that started the check; any other value
                // does nothing here.
                if (iswho==1){
                    weixinPay();
                }
                else if (iswho==2){
                    alipay();
                }
            }
            else if (msg.what==NetData.PASSWORDFAIL){
                Toast.makeText(ChongzhiActivity.this,"摩卡密码错误请重新输入",Toast.LENGTH_SHORT).show();
            }
            else if (msg.what==NetData.WEIXINPAYFAIL){
                Toast.makeText(ChongzhiActivity.this,"微信支付失败",Toast.LENGTH_SHORT).show();
            }
            else if (msg.what==NetData.WEIXINPAYSUCCESS){
                // Only the WeChat route posts this code; the Alipay route hands off to another
                // screen instead.
                chongzhiOrder();
            }
            else if (msg.what==NetData.WEIXINCHONGZHIFAIL){
                Toast.makeText(ChongzhiActivity.this,"充值失败",Toast.LENGTH_SHORT).show();
            }
            else if (msg.what==NetData.WEIXINCHONGZHISOCCESS){
                Toast.makeText(ChongzhiActivity.this,"充值成功",Toast.LENGTH_SHORT).show();
                // After a recorded top-up the user goes to HomeActivity; this activity does not
                // call finish().
                Intent intent_home = new Intent(ChongzhiActivity.this,HomeActivity.class);
                startActivity(intent_home);
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chongzhi);
        inmt();
    }

    private void inmt() {
        RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.chongzhi_back);
        RelativeLayout rl_weixin = (RelativeLayout) findViewById(R.id.chongzhi_weixin);
        RelativeLayout rl_zhifubao = (RelativeLayout) findViewById(R.id.chongzhi_zhifubao);
        ed_password = (EditText) findViewById(R.id.chongzhipassword);
        rl_weixin.setOnClickListener(this);
        rl_zhifubao.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // getData creates list before the adapter exists. Its result message is handled by hand on
        // this thread only after inmt returns, so adapter is set by then.
        getData();
        lv = (ListView) findViewById(R.id.chongzhi_lv);
        setLvHeight(lv);
        adapter =new ChongzhiLvAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Marks the row as selected in the adapter; the next two lines keep its id and
               // amount for the payment steps.
               adapter.setSelectItem(position);
                jin_e_id=list.get(position).getId();
                money=list.get(position).getCzje();
                Log.d("TAG","jin_e_id对吗"+jin_e_id);
            }
        });
    }
    /**
     * Fixes the list height at 40% of the display height; for example, a 1920-pixel display gives
     * 768 pixels. The cast needs the ListView's parent to be a LinearLayout, or it throws
     * ClassCastException.
     */
    private void setLvHeight(ListView lv) {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height  = display.getHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv.getLayoutParams();
        params.height=(int) (height*0.4);
        lv.setLayoutParams(params);
    }
    private void getData() {
        // Each call makes a fresh list; the callback appends to it and hand later passes it to the
        // adapter.
        list=new ArrayList<Chongzhi>();
        String url=NetData.chongzhilist;
        HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                Log.d("TAG","充值哦有吗"+result);
                try {
                    JSONObject json =new JSONObject(result);
                    // Each element of data needs czje, id and sczje strings. A missing key or a
                    // malformed body throws JSONException, which is only logged, so CHONGZHI is
                    // not sent and the list is not shown.
                    JSONArray jsonArray =json.getJSONArray("data");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject item = jsonArray.getJSONObject(i);
                        Chongzhi chongzhi = new Chongzhi();
                        chongzhi.setCzje(item.getString("czje"));
                        chongzhi.setId(item.getString("id"));
                        chongzhi.setSczje(item.getString("sczje"));
                        list.add(chongzhi);
                    }
                    hand.sendEmptyMessage(NetData.CHONGZHI);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    @Override
    public void onClick(View v) {
    switch (v.getId()){
     case R.id.chongzhi_back:
         Intent inent_back = new Intent(ChongzhiActivity.this,YuEActivity.class);
         startActivity(inent_back);
         break;
     case R.id.chongzhi_weixin:
         // Sets the channel before the check so the PASSWORDSOCCESS branch knows which payment to
         // start.
         iswho=1;
         // money stays null until a row is tapped, so no password check runs without a chosen
         // amount.
         if (money==null){
             Toast.makeText(ChongzhiActivity.this,"请选择充值的面额",Toast.LENGTH_LONG).show();
         }else {
             // getpassword must run first, because ispassword sends the password field that it
             // fills.
             getpassword();
             ispassword();
         }
         break;
     case R.id.chongzhi_zhifubao:
         iswho=2;
         if (money==null){
             Toast.makeText(ChongzhiActivity.this,"请选择充值的面额",Toast.LENGTH_LONG).show();
         }
         else {
             getpassword();
             ispassword();
         }
         break;
   }
    }
    /**
     * 获取密码
     * */
    void getpassword(){
        // Stores the raw text, which may be empty, in the shared password field.
        password   = ed_password.getText().toString();
        if ("".equals(password)){
            Toast.makeText(ChongzhiActivity.this,"请输入摩卡密码",Toast.LENGTH_LONG).show();
        }
    }
    void ispassword(){
        // User id saved under key user in the vallador preferences; it is an empty string if none
        // is stored.
        String number = getSharedPreferences("vallador",MODE_PRIVATE).getString("user", "");
        List<BasicNameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("userId",number));
        pairList.add(new BasicNameValuePair("password",password));
        HttpUtil.doPostAsyn(NetData.checkpassword, pairList, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optString returns the value as text, so both a JSON true and the string
                    // "true" match below. A missing success field gives an empty string and counts
                    // as a failed check. A body that is not JSON throws and sends no code at all.
                    String seccess=json.optString("success");
                    if ("true".equals(seccess)){
                        hand.sendEmptyMessage(NetData.PASSWORDSOCCESS);
                    }
                    else {
                        hand.sendEmptyMessage(NetData.PASSWORDFAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void alipay(){
        Intent intent_alipay = new Intent(ChongzhiActivity.this, PayalibabaActivity.class);
        Bundle bud = new Bundle();
        // Passes the chosen amount, the amount id and the password to PayalibabaActivity in the
        // extras, with prepayId left empty.
        bud.putString("money",money );
        bud.putString("project_name","摩卡充值" );
        bud.putString("prepayId","");
        bud.putString("jin_e_id",jin_e_id);
        // Tags the extras with CHONGZHI_ALI under the isWho key.
        bud.putInt("isWho",NetData.CHONGZHI_ALI);
        bud.putString("password",password);
        intent_alipay.putExtras(bud);
        startActivity(intent_alipay);
        Toast.makeText(ChongzhiActivity.this,"您选择支付宝支付"+money+"元",Toast.LENGTH_LONG).show();
    }
    void weixinPay(){
        Map<String,String> mapOptional = new HashMap<>();
        String optionalKey="android_optional_key";
        String optionalValue = "android_optional_value";
        if (BCUtil.isValidIdentifier(optionalKey) && BCUtil.isValidIdentifier(optionalValue)) {
            // The bill number is a random UUID with its dashes removed, so the 36-character
            // 8-4-4-4-12 form becomes one 32-character hex string. mapOptional is sent empty.
            BCPay.getInstance(ChongzhiActivity.this).reqWXPaymentV3Async("test","1",BCUtil.generateRandomUUID().replace("-",""),"BeeCloud-Android",
                    mapOptional, new BCCallback() {
                        @Override
                        public void done(BCResult bcResult) {
                            // A successful result posts WEIXINPAYSUCCESS only when its message
                            // equals the exact text checked next, and any other successful message
                            // posts nothing. Every unsuccessful result posts WEIXINPAYFAIL.
                            if (bcResult.isSuccess()){
                                if ("用户支付已成功".equals(bcResult.getMsgInfo())){
                                    hand.sendEmptyMessage(NetData.WEIXINPAYSUCCESS);
                                }
                            }
                            else {
                                hand.sendEmptyMessage(NetData.WEIXINPAYFAIL);
                            }
                        }
                    });
        }
    }
    /**
     * 摩卡充值
     * */
    protected void chongzhiOrder(){
        List<BasicNameValuePair> pairList = new ArrayList<>();
        // checktype and descs are fixed values; czjeid and password come from the row tap and from
        // the field that getpassword filled.
        pairList.add(new BasicNameValuePair("checktype","2"));
        pairList.add(new BasicNameValuePair("descs","无"));
        pairList.add(new BasicNameValuePair("czjeid",jin_e_id));
        pairList.add(new BasicNameValuePair("password",password));
        // Same stored user id as in ispassword.
        pairList.add(new BasicNameValuePair("userid",getSharedPreferences("vallador",MODE_PRIVATE).getString("user","")));
        Log.d("TAG","为什么不对呢"+jin_e_id+""+getSharedPreferences("vallador",MODE_PRIVATE).getString("user","0"));
        try {
            HttpUtil.doPostAsyn(NetData.mokachongzhi, pairList, new HttpUtil.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Unlike ispassword, getString throws when success is missing, so such a
                        // reply is only logged and neither result code is sent.
                        String success = json.getString("success");
                        Log.d("TAG","成功了吗"+result);
                        if ("true".equals(success)){
                            hand.sendEmptyMessage(NetData.WEIXINCHONGZHISOCCESS);
                        }
                        else {
                            hand.sendEmptyMessage(NetData.WEIXINCHONGZHIFAIL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            // Catches anything thrown while starting the request; errors inside the callback are
            // caught there instead.
            e.printStackTrace();
        }
    }
}
