/*
 * Shows a pull-to-refresh list of JiShi entries fetched page by page over HTTP, in one of four
 * modes chosen by buttons: distance, sales, rating, or a category picked from a dialog. addData
 * builds the request for the current mode from that mode's page counter and hands the reply to
 * parseJson, which also works out each entry's distance from the position stored in
 * Ymappa_application. Results come back through a main-thread Handler: codes 11 to 14 show the
 * list for modes 1 to 4, code 24 opens the category dialog once categories arrive, and code 34
 * follows a pick. Each mode keeps its own list and page counter in fields, and a button press that
 * starts a fresh load resets that mode's counter to 0.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.ZudiAdapter;
import com.vallador.www.ymappa.background.Ymappa_application;
import com.vallador.www.ymappa.bean.JiShi;
import com.vallador.www.ymappa.bean.JishiClass;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the four mode buttons and the back control, and for taps on list rows.
 */
public class HomeZhongyiActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private ImageView iv_choose_juli,iv_choose_pingjia,iv_choose_xiaoliang,iv_juli,iv_pingjia,iv_class,iv_xiaoliang;
    private PullToRefreshListView lv;
    private ZudiAdapter adapter;
    /**
     * Each mode has its own list; listAdd holds the list that the pending request will append to.
     */
    private List<JiShi> distanceSort,list_class,list_pingjia,list_xiaoliang,listAdd;
    private List<JishiClass> list_jishiclass;
    /**
     * The current mode is 1 for distance, 2 for sales, 3 for rating and 4 for category; the
     * load-finished message code is this value plus 10.
     */
    private int isClass=1;
    /**
     * Each counter holds the next start value sent for its mode; addData post-increments the
     * counter of the current mode.
     */
    private int class_pager,jili_pager,xiaoliang_pager,pingjia_pager;
    private Dialog dialog;
    private String url;
    /**
     * Holds the position of the chosen category in list_jishiclass; the category button sets it
     * back to -1 until a pick is made.
     */
    private int classIndex;
    /**
     * The handler is created during activity construction on the main thread, so every message
     * below is handled there and may touch views and lists.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 11:
                    // The distance list is sorted in place with a JiShi instance as comparator
                    // before it is shown; the other modes show their lists in the order the
                    // entries were appended.
                    distanceSort=distanceSort(distanceSort);
                    adapter.setData(distanceSort);
                    lv.onRefreshComplete();
                    break;
                case 12:
                    adapter.setData(list_xiaoliang);
                    lv.onRefreshComplete();
                    break;
                case 13:
                    adapter.setData(list_pingjia);
                    lv.onRefreshComplete();
                    break;
                case 14:
                    adapter.setData(list_class);
                    lv.onRefreshComplete();
                    break;
                case 24:
                    dialog=onCreateDialog();
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    break;
                case 34:
                   // The category button empties list_class, so the first pick loads page 0 of
                   // that category; a list that already has entries is shown as it is.
                   if (list_class.isEmpty()){
                       addData(classIndex);
                   }else {
                       adapter.setData(list_class);
                   }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_zhongyi);
        inmt();
    }
    /**
     * Collections.sort works in place, so the returned list is the same object that was passed in.
     */
    protected List<JiShi> distanceSort(List<JiShi> list) {
        Collections.sort(list, new JiShi());
        return  list;
    }
    private void inmt() {
        Button bt_juli=(Button)findViewById(R.id.zhongyi_juli_bt);
        Button bt_xiaoliang=(Button)findViewById(R.id.zhongyi_xiaoliang_bt);
        Button bt_pingjia=(Button)findViewById(R.id.zhongyi_pingjia_bt);
        Button bt_class=(Button)findViewById(R.id.zhongyi_class_bt);
        RelativeLayout iv_back=(RelativeLayout)findViewById(R.id.zhongyi_back_iv);
        iv_choose_juli=(ImageView)findViewById(R.id.zhongyi_juli_choose);
        iv_choose_xiaoliang=(ImageView)findViewById(R.id.zhongyi_xiaoliang_choose);
        iv_choose_pingjia=(ImageView)findViewById(R.id.zhongyi_pingjia_choose);
        list_class=new ArrayList<>();
        adapter=new ZudiAdapter();
        lv=(PullToRefreshListView) findViewById(R.id.zhongyi_lv);
        lv.setAdapter(adapter);
        // Both pull directions run the single listener set in refreshData, so either one fetches
        // and appends the next page rather than reloading.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        Log.i("TAG", "控件安全");
        distanceSort=new ArrayList<>();
        // The first distance page is requested at once while isClass is still 1; outside mode 4
        // the index argument is ignored.
        addData(-1);
       refreshData();
        iv_juli=(ImageView)findViewById(R.id.zhongyi_juli_iv);
        iv_xiaoliang=(ImageView)findViewById(R.id.zhongyi_xiaoliang_iv);
        iv_pingjia=(ImageView)findViewById(R.id.zhongyi_pingjia_iv);
        iv_class=(ImageView)findViewById(R.id.zhongyi_class_iv);
        //默认距离最近
        iv_class.setAlpha(0.0F);
        iv_xiaoliang.setAlpha(0.0F);
        iv_pingjia.setAlpha(0.0F);
        iv_juli.setAlpha(100.0F);
        lv.setAdapter(adapter);
        bt_juli.setOnClickListener(this);
        bt_xiaoliang.setOnClickListener(this);
        bt_pingjia.setOnClickListener(this);
        bt_class.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }
    private void refreshData() {
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // classIndex is passed rather than -1 so that, in category mode, a pull loads more
                // entries of the chosen category.
                addData(classIndex);
            }
        });
    }
    /**
     * In mode 4, i is an index into list_jishiclass, or -1 before a category is picked; then the
     * pull ends without a request. The page counter is post-incremented, so each call asks for
     * the next start value.
     */
    private void addData(int i) {
        switch (isClass){
            case 1:
                //按距离排序
                url="http://203.0.113.1/rest/services/app/lxdprouserlist/getlistjson?start="+(jili_pager++)+"&city=北京&projrctid=3&sort=asc";
                // listAdd is set to the list for the current mode before the request, and the
                // callback appends to that list even if the mode changes meanwhile.
                listAdd=distanceSort;
                Log.d("TAG", url);
                break;
            case 2:
                //按销量排序
                url="http://203.0.113.1/rest/services/app/lxdprouserlist/getlistjson?start="+(xiaoliang_pager++)+"&city=北京&projrctid=3&totalorder=desc";
                listAdd=list_xiaoliang;
                Log.d("TAG", url);
                break;
            case 3:
                //按评价排序
                url="http://203.0.113.1/rest/services/app/lxdprouserlist/getlistjson?start="+(pingjia_pager++)+"&city=北京&projrctid=3&pingjia=desc";
                listAdd=list_pingjia;
                break;
            case 4:
                //按类别排序
                if (i<0){
                    lv.onRefreshComplete();
                    return;
                }
                String id=list_jishiclass.get(i).getId();
                // The category id takes the place of the fixed project id that the other modes
                // send; for example, the first pull after a pick sends start=0 and the next one
                // start=1.
                url="http://203.0.113.1/rest/services/app/lxdprouserlist/getlistjson?start="+(class_pager++)+"&city=北京&projrctid="+id+"&sort=asc";
                listAdd=list_class;
                break;
        }
        final List<JiShi> addTo=listAdd;
        HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                // parseJson returns an empty or partial list on bad JSON, so a failed parse still
                // ends the pull through the message below.
                final List<JiShi> list=parseJson(result);
                // The append is handed to the main thread before the message is sent, and the
                // handler runs on that thread too, so the list is filled before it is shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        addTo.addAll(list);
                    }
                });
                // isClass is read when the reply arrives, so the message code follows the mode
                // selected at that moment.
                handler.sendEmptyMessage(isClass+10);
            }
        });
    }
    //解析json数据
    protected List<JiShi> parseJson(String json) {
        List<JiShi> list_pase=new ArrayList<>();
        try {
            // The reply must be an object whose data array holds one object per entry; a missing
            // key throws and ends the loop.
            JSONArray jsonArray=new JSONObject(json).getJSONArray("data");
            //将数据分割成多个模块
            for(int i=0;i<jsonArray.length();i++){
                JiShi p_jishi=new JiShi();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                p_jishi.setImgurl(jsonObject.getString("img"));
                p_jishi.setName(jsonObject.getString("name"));
                p_jishi.setLevel(jsonObject.getString("xingji"));
                p_jishi.setMoney(jsonObject.getString("price"));
                p_jishi.setProject(jsonObject.getString("xmname"));
                p_jishi.setId(jsonObject.getString("id"));
                p_jishi.setLongitude(jsonObject.getDouble("longitude"));
                p_jishi.setLatitude(jsonObject.getDouble("latitude"));
                //百度地图计算方式，获取距离
                LatLng p1=new LatLng(Ymappa_application.latitude,Ymappa_application.longitude);//起始位置p1
                LatLng p2=new LatLng(p_jishi.getLatitude(),p_jishi.getLongitude());//终点位置p2
                // DistanceUtil gives the straight-line distance in meters from the stored current
                // position to the entry.
                double distance=DistanceUtil.getDistance(p1, p2);
                p_jishi.setDistance(distance);
                list_pase.add(p_jishi);
            }
            return list_pase;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  list_pase;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zhongyi_back_iv:
                // HomeActivity is opened as a new screen, and this activity is not finished.
                Intent intent=new Intent(this,HomeActivity.class);
                startActivity(intent);
                break;
            case R.id.zhongyi_juli_bt:
                isClass=1;
                // An empty list starts again from page 0; a first page still on its way joins the
                // old list.
                if (distanceSort.isEmpty()){
                    distanceSort=new ArrayList<>();
                    jili_pager=0;
                    addData(-1);
                }else {
                    adapter.setData(distanceSort(distanceSort));
                }
                iv_class.setAlpha(0.0F);
                iv_xiaoliang.setAlpha(0.0F);
                iv_pingjia.setAlpha(0.0F);
                iv_juli.setAlpha(100.0F);
                iv_choose_juli.setVisibility(v.VISIBLE);
                iv_choose_pingjia.setVisibility(v.INVISIBLE);
                iv_choose_xiaoliang.setVisibility(v.INVISIBLE);
                break;
                //得到销量数组并加载布居
            case R.id.zhongyi_xiaoliang_bt:
                iv_juli.setAlpha(0.0F);
                iv_class.setAlpha(0.0F);
                iv_pingjia.setAlpha(0.0F);
                iv_xiaoliang.setAlpha(100.0F);
                isClass=2;
                // A new empty list is made on every tap, so sales mode always reloads from page 0
                // and drops the pages it had loaded before.
                list_xiaoliang=new ArrayList<>();
                if (list_xiaoliang.isEmpty()){
                    xiaoliang_pager=0;
                    addData(-1);
                }else {
                    adapter.setData(list_xiaoliang);
                }
                iv_choose_juli.setVisibility(v.INVISIBLE);
                iv_choose_pingjia.setVisibility(v.INVISIBLE);
                iv_choose_xiaoliang.setVisibility(v.VISIBLE);
                break;
            //得到评分数组并加载布局
            case R.id.zhongyi_pingjia_bt:
                isClass=3;
                // As with sales, each tap starts the rating list again from page 0.
                list_pingjia=new ArrayList<>();
                if (list_pingjia.isEmpty()){
                    pingjia_pager=0;
                    addData(-1);
                }else {
                    adapter.setData(list_pingjia);
                }
                iv_juli.setAlpha(0.0F);
                iv_xiaoliang.setAlpha(0.0F);
                iv_class.setAlpha(0.0F);
                iv_pingjia.setAlpha(100.0F);
                iv_choose_juli.setVisibility(v.INVISIBLE);
                iv_choose_pingjia.setVisibility(v.VISIBLE);
                iv_choose_xiaoliang.setVisibility(v.INVISIBLE);
                break;
                //按照分类排序
            case R.id.zhongyi_class_bt:
                iv_juli.setAlpha(0.0F);
                iv_xiaoliang.setAlpha(0.0F);
                iv_pingjia.setAlpha(0.0F);
                iv_class.setAlpha(100.0F);
                isClass=4;
                // Both category lists are replaced, so the dialog shows only the categories just
                // fetched and the first pick loads from page 0.
                list_jishiclass=new ArrayList<>();
                list_class=new ArrayList<>();
                String url_class="http://203.0.113.1/rest/services/app/lxdproject/getprojectjson?parentid=3";
                getUrl(url_class,list_jishiclass);
                class_pager=0;
                // Until a category is picked, a pull in mode 4 ends at once because addData sees
                // -1.
                classIndex=-1;
                break;

        }
    }

    /**
     * The reply must be a top-level JSON array of objects with id and name; each one becomes a
     * JishiClass appended to the given list, and message 24 opens the picker only if parsing
     * succeeds.
     */
    private void getUrl(String url_class, final List<JishiClass> list_jishiclass) {
        HttpUtil.doGetAsyn(url_class, new HttpUtil.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                try {
                    JSONArray array=new JSONArray(result);
                    for (int i=0;i<array.length();i++){
                        JishiClass jclass=new JishiClass();
                        jclass.setId(array.getJSONObject(i).getString("id"));
                        jclass.setName(array.getJSONObject(i).getString("name"));
                        list_jishiclass.add(jclass);
                    }
                    handler.sendEmptyMessage(24);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent_js=new Intent(this,JishiActivity.class);
        // The pull-to-refresh list places its header row at position 0, so row positions are one
        // ahead of adapter indexes; for example, the first entry arrives as 1 and maps to item 0.
        String id_js=adapter.getItem(position-1).getId();
        intent_js.putExtra("id",id_js);
        startActivity(intent_js);
    }

    protected Dialog onCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        List<String> list_class_name=new ArrayList<>();
        // Dialog rows follow the order of list_jishiclass, so the tapped index which is also the
        // index into list_jishiclass that addData reads.
        for (JishiClass name_class:list_jishiclass){
            list_class_name.add(name_class.getName());
        }
        builder.setTitle("请选择类别");
        ArrayAdapter<String> dialog_adapter=new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,list_class_name);
        builder.setAdapter(dialog_adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // classIndex is kept because later pull refreshes in mode 4 reuse it as the category
                // index.
                classIndex=which;
                // Message 34 loads or shows the category list on the main thread.
                handler.sendEmptyMessage(34);
                dialog.dismiss();
            }
        });

        return  builder.create();
    }
}
