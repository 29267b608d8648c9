/*
 * Collects a job application form and sends it to a REST endpoint as name-value pairs. onCreate
 * inflates the layout and binds eight text fields and two clickable views; onClick either opens
 * the home screen or reads every field and posts the values asynchronously. The response callback
 * parses a JSON object and, when its success value reads as true, posts a message to a handler
 * created on the main thread, which shows a confirmation toast. The fields are shared state,
 * filled once in inmt and read on each submit.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class More_zhaopin extends Activity implements View.OnClickListener {
    /**
     * Bound once in inmt and read again on every submit click.
     */
    private EditText et_ct;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_worktime;
    private EditText et_shouru;
    private EditText et_qidai;
    private EditText et_guhua;
    private EditText et_gongzuojingli;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more_zhaoping);
        inmt();

    }

    private void inmt() {
        RelativeLayout more_zhaopin_back = (RelativeLayout) findViewById(R.id.more_zhaopin_back);
        Button bt_zhaoping = (Button) findViewById(R.id.zhaoping_commit);
        et_ct = (EditText) findViewById(R.id.zhaopin_city_et);
        et_name = (EditText) findViewById(R.id.zhaopin_name_et);
        et_phone = (EditText) findViewById(R.id.zhaopin_phone_et);
        et_worktime = (EditText) findViewById(R.id.zhaopin_worktime_et);
        et_shouru = (EditText) findViewById(R.id.zhaopin_shouru_et);
        et_qidai = (EditText) findViewById(R.id.zhaopin_qidai_et);
        et_guhua = (EditText) findViewById(R.id.zhaopin_guhua_et);
        et_gongzuojingli = (EditText) findViewById(R.id.zhaopin_gongzuojingli_et);

        // Both views share this activity as their listener, so onClick tells them apart by view
        // id, and any other id does nothing.
        more_zhaopin_back.setOnClickListener(this);
        bt_zhaoping.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.more_zhaopin_back){
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }else if (view.getId()==R.id.zhaoping_commit){
            // Text is taken as typed, without trimming, so an empty field is sent as an empty
            // string value.
            String city = et_ct.getText().toString();
            String name = et_name.getText().toString();
            String phone = et_phone.getText().toString();
            String worktime = et_worktime.getText().toString();
            String shouru = et_shouru.getText().toString();
            String qidai = et_qidai.getText().toString();
            String guhua = et_guhua.getText().toString();
            String gongzuojingli = et_gongzuojingli.getText().toString();
            // Some keys differ from the field names: phone goes as mobile, guhua as telphone,
            // gongzuojingli as experience, worktime as workyear, shouru as salary and qidai as
            // best.
            List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
            pairList.add(new BasicNameValuePair("name",name));
            pairList.add(new BasicNameValuePair("city",city));
            pairList.add(new BasicNameValuePair("mobile",phone));
            pairList.add(new BasicNameValuePair("telphone",guhua));
            pairList.add(new BasicNameValuePair("experience",gongzuojingli));
            pairList.add(new BasicNameValuePair("workyear",worktime));
            pairList.add(new BasicNameValuePair("salary",shouru));
            pairList.add(new BasicNameValuePair("best",qidai));
            try {
                HttpUtil.doPostAsyn("http://203.0.113.10/rest/services/app/ldxzhaopinsave/save", pairList, new HttpUtil.CallBack() {
                    @Override
                    public void onRequestComplete(String result) {
                        Log.d("TAG", "aodaole bzh"+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when the key is missing and returns a
                            // JSON boolean true as the text true, so both a boolean and a string
                            // true pass the check below, while any other value shows nothing.
                            String success = jsonObject.getString("success");
                            if("true".equals(success)){
                                // Runs off the main thread; the toast is shown through the handler
                                handler.sendEmptyMessage(NetData.ZHAOPING);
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

    }
    /**
     * Created in a field initializer, so it binds to the main thread's looper and handleMessage
     * can touch the UI; messages with any other code are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == NetData.ZHAOPING){
                Toast.makeText(More_zhaopin.this, "提交成功", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
