/*
 * Shows a list of 约摩券 entries for a user and project, and hands the tapped entry back to the
 * calling screen once the server accepts it. getData takes id and project_id from the launching
 * intent, or from stored preferences, then requests the list. parsonJson fills list from the
 * response, and a message to handler passes list to the adapter. Tapping an item sends a second
 * request. If its success field is "true", useMoquan returns the price and item id as the activity
 * result; otherwise handler shows a toast.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.YueMoQuanAdapter;
import com.vallador.www.ymappa.bean.Yuemoquan;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YueMoQuanActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<Yuemoquan> list;
    private YueMoQuanAdapter adapter;
    private String id;
    private String project_id;

    /**
     * Messages are handled on the thread that created the activity. NetData.YUEMOQUAN means list
     * has been filled; 114 is sent when the item check does not return "true".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NetData.YUEMOQUAN) {
                Log.i("TAG","解析出来了"+list.size());
                adapter.setData(list);
            }else if (msg.what == 114){
                Toast.makeText(YueMoQuanActivity.this,"抱歉，该摩券不可用",Toast.LENGTH_LONG).show();
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yue_mo_quan);
        inmt();
    }

    /**
     * Creates the adapter and list before starting the request, because the request callback adds
     * to list and hands it to adapter.
     */
    private void inmt() {
        RelativeLayout ymq_back = (RelativeLayout) findViewById(R.id.yue_mo_quan_back);
        TextView help = (TextView) findViewById(R.id.yue_mo_quan_help);
        ListView lv = (ListView) findViewById(R.id.yue_mo_quan_lv);
        adapter = new YueMoQuanAdapter();
        list = new ArrayList<>();
        //调用网络请求，填充适配器
        getData();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        ymq_back.setOnClickListener(this);
        help.setOnClickListener(this);
    }

    private void getData() {
        SharedPreferences preferences = getSharedPreferences("yuemoquan", MODE_PRIVATE);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        project_id = intent.getStringExtra("project_id");
        Log.d("TAG", "手机号对吗");
        // Only an exact empty-string id loads the stored pair. Any other value, including null
        // when the extra is absent, is written to preferences so a later launch with an empty id
        // can reuse it.
        if ("".equals(id)) {
            id = preferences.getString("id", "");
            project_id = preferences.getString("project_id", "");
        } else {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("id", id);
            edit.putString("project_id", project_id);
            // commit writes synchronously and returns whether the write succeeded; the return
            // value is ignored here.
            edit.commit();
        }
        String url = "http://203.0.113.10/rest/services/app/ldxmojuanlist/getlistjson" +
                "?start=0" +
                "&userId=" + id +
                "&projectid=" + project_id;
        // Parsing happens inside the callback, and only afterwards is the message sent, so the
        // adapter receives the entries already added.
        HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                Log.i("TAG","youshuju"+result);
                parsonJson(result);
                //通知主线数据可以显示了
                handler.sendEmptyMessage(NetData.YUEMOQUAN);
            }
        });

    }

    //解析json
    protected void parsonJson(String result) {
        // Each entry needs string-readable projectname, price, endtime and id fields. On a
        // JSONException the loop stops: entries added before the bad one stay in list, and the
        // message is still sent.
        try {
            JSONObject jo = new JSONObject(result);
            JSONArray ar = jo.getJSONArray("data");
            for (int i = 0; i < ar.length(); i++) {
                Yuemoquan moquan = new Yuemoquan();
                moquan.setProject(ar.getJSONObject(i).getString("projectname"));
                moquan.setMoney(ar.getJSONObject(i).getString("price"));
                moquan.setTime(ar.getJSONObject(i).getString("endtime"));
                moquan.setId(ar.getJSONObject(i).getString("id"));
                Log.e("TAG","约摩券的id"+ar.getJSONObject(i).getString("id"));
                list.add(moquan);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yue_mo_quan_back:
                finish();
                break;
            case R.id.yue_mo_quan_help:
                Intent help_intent = new Intent(this, HelpActivity.class);
                startActivity(help_intent);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes list directly, so the list the adapter shows must keep the same order
        // as list.
        String url = "http://203.0.113.10/rest/services/app/ldxmojuanexits/getlistjson" +
                "?moquanId=" + list.get(i).getId() +
                "&userId=" + id;
        // Copied into final locals so the anonymous callback can read them after this method
        // returns.
        final String money = list.get(i).getMoney();
        final String moquanId = list.get(i).getId();
        HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    Log.i("TAG","验证通过了"+result);
                    String success =  jo.getString("success");
                    Log.i("TAG","验证通过了"+success);
                    // Compared as text: a JSON boolean true read with getString also yields
                    // "true"; any other value, such as false, sends message 114.
                    if ("true".equals(success)){
                        useMoquan(money,moquanId);
                    }else {
                        handler.sendEmptyMessage(114);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

//使用摩券之后的操作,跳回原来的界面
    private void useMoquan(String money, String moquanId) {
        Intent  intent = new Intent();
        // The price is parsed as a double and truncated toward zero, so "25.8" becomes 25. A
        // non-numeric price throws NumberFormatException.
        intent.putExtra("yuemoquan", (int) Double.parseDouble(money));
        intent.putExtra("moquanId",moquanId);
        // Uses NetData.YUEMOQUAN_RESULT as the result code rather than RESULT_OK, so the caller
        // must check for this code.
        setResult(NetData.YUEMOQUAN_RESULT,intent );
        finish();

    }

}
