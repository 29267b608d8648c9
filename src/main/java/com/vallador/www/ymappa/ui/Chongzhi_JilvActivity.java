/*
 * Shows the current user's top-up history. setdata requests the record list for the user id saved
 * in the vallador preferences. It turns each data element into a Chongzhi holding the description
 * and a formatted time, then sends CHONGZHIJILV to handle. handle gives the filled list to the
 * adapter on the activity's thread, and the back row opens YuEActivity.
 */
package com.vallador.www.ymappa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.ChongzhijilvAdapter;
import com.vallador.www.ymappa.bean.Chongzhi;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chongzhi_JilvActivity extends Activity implements View.OnClickListener {
    private ChongzhijilvAdapter adapter;
    private List<Chongzhi> list;
    /**
     * Runs on the thread that creates the activity, so the adapter is only touched there and never
     * inside the HTTP callback.
     */
    private Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what== NetData.CHONGZHIJILV){
                adapter.setData(list);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chongzhi__jilv);
        inmt();
    }

    private void inmt() {
        RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.chongzhijilv_back);
        ListView lv = (ListView) findViewById(R.id.chongzhi_record_lv);
        adapter = new ChongzhijilvAdapter();
        lv.setAdapter(adapter);
        iv_back.setOnClickListener(this);
        // Called after the adapter is attached, so the message that handle processes later finds
        // it set.
        setdata();
    }

    private void setdata() {
        list=new ArrayList<Chongzhi>();
        // Appends the stored user id to a URL ending in userId=; with no stored id, the query
        // value is empty.
        String url =NetData.chongzhijilv+getSharedPreferences("vallador",MODE_PRIVATE).getString("user","");
        HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onRequestComplete(String result) {
                try {
                    // A missing descs or time key, or a malformed body, throws JSONException,
                    // which is only logged, so CHONGZHIJILV is not sent.
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArray = json.getJSONArray("data");
                    for (int i=0;i<jsonArray.length();i++){
                        Chongzhi chong = new Chongzhi();
                        String  descs = jsonArray.getJSONObject(i).getString("descs");
                        // time is read as epoch milliseconds, which is what Date expects. For
                        // example, 86400000 is one day after the epoch and formats as 01月02日
                        // 00:00 when the default time zone is UTC, since the formatter uses the
                        // device's default zone.
                        Long timestamp = jsonArray.getJSONObject(i).getLong("time");
                        Date date = new Date(timestamp);
                        SimpleDateFormat simple = new SimpleDateFormat("MM月dd日  HH:mm");
                        String time =simple.format(date);
                        chong.setDescs(descs);
                        chong.setTime(time);
                        list.add(chong);
                    }
                    handle.sendEmptyMessage(NetData.CHONGZHIJILV);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chongzhijilv_back:
                // Starts YuEActivity without calling finish() on this screen.
                Intent intent_back = new Intent(Chongzhi_JilvActivity.this,YuEActivity.class);
                startActivity(intent_back);
                break;
        }
    }
}
