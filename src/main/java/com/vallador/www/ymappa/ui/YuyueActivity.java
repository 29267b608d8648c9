/*
 * Runs a booking screen where the user picks today, tomorrow or the day after, one of 24 half-hour
 * slot buttons, and contact details, then sends everything in a Bundle to PayActivity. The order
 * data (price, jishi_id, project_time and others) comes from the starting Intent and is saved to
 * the "yuyue" preferences, or is restored from them when the extras lack "price". Slots are turned
 * off from two sources: times already past today (getSystemTime), and booked times fetched
 * asynchronously by getNotime, which reach the handler and then setNoTime. All of these share
 * list_check; a disabled slot's entry becomes null, and each day change rebuilds the list and
 * re-enables every slot before new blocks are applied.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//下单界面
public class YuyueActivity extends Activity implements View.OnClickListener {
	
	private Button bt_houtian;
	private Button bt_mingtian;
	private Button check1;
	private Button check2;
	private Button check3;
	private Button check4;
	private Button check5;
	private Button check6;
	private Button check7;
	private Button check8;
	private Button check9;
	private Button check10;
	private Button check11;
	private Button check12;
	private Button check13;
	private Button check14;
	private Button check15;
	private Button check16;
	private Button check17;
	private Button check18;
	private Button check19;
	private Button check20;
	private Button check21;
	private Button check22;
	private Button check23;
	private Button check24;
	private EditText ed_address;
	private EditText ed_name;
	private EditText ed_phone;
	private Button bt_jintian;
	/**
	 * Entry i is the slot button for hour 10 + 0.5*i (10.0 to 21.5). setbuttonstate sets an entry
	 * to null once that slot is disabled, so later passes skip it.
	 */
	private List<Button> list_check;
	/**
	 * The project length in minutes, kept as text; the handler parses it with Integer.parseInt. It
	 * defaults to "0" when restored from preferences.
	 */
	private String project_time;
	/**
	 * YUYUENOTIME is the only one handled. It applies the booked times that getNotime hands it
	 * with their day, if that day is still the one shown.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The day check drops a reply that was requested for a day the user has since switched
			// away from. The Handler is created with the activity, so setNoTime runs on the thread
			// that owns the buttons.
			if (msg.what==NetData.YUYUENOTIME && ((Object[]) msg.obj)[0].equals(isDay)) {
				setNoTime(Integer.parseInt(project_time), (double[][]) ((Object[]) msg.obj)[1]);

			}
			
		}
	};
	/**
	 * Holds the text of the chosen slot button, or null when no slot is chosen; submission is
	 * refused while it is null.
	 */
	private String ishour;
	/**
	 * The selected day as "yyyy-MM-dd", set by getDay and combined with ishour into the order
	 * time.
	 */
	private String isDay;
	private String price;
	private String jishi_id;
	private String jishi_number;
	private String project_name;
	private SharedPreferences preferences;
	/**
	 * Carries the order fields to PayActivity. When extras were supplied, it is the incoming
	 * extras Bundle itself, with project_id added.
	 */
	private Bundle bundle;
	private String count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// If the user is not logged in, this only starts the login screen; the booking screen is
		// still built below.
		isLoginTrue();
		setContentView(R.layout.activity_yuyue);
		inmt();
	}

	/**
	 * Wires up the views and the order data. getYuYueTime must fill list_check before
	 * getSystemTime and the handler use it, and getDay(0) must set isDay before getNotime captures
	 * it.
	 */
	private void inmt() {
		RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.yuyue_back);
		
		ed_address = (EditText) findViewById(R.id.yuyue_input_address);
		ed_name = (EditText) findViewById(R.id.yuyue_input_name);
		ed_phone = (EditText) findViewById(R.id.yuyue_input_phone);
		Button bt_yuyue_submit = (Button) findViewById(R.id.yuyue_submit_bt);
		
		iv_back.setOnClickListener(this);
		bt_yuyue_submit.setOnClickListener(this);
		
		
		bt_jintian = (Button) findViewById(R.id.yuyue_today);
		 bt_mingtian = (Button) findViewById(R.id.yuyue_mingtian);
		 bt_houtian = (Button) findViewById(R.id.yuyue_houtian);
		 bt_jintian.setOnClickListener(this);
		 bt_mingtian.setOnClickListener(this);
		 bt_houtian.setOnClickListener(this);
		 
		 getYuYueTime();
		 bt_jintian.setBackgroundColor(Color.parseColor("#66C4C4"));
		 getDay(0);
		 Intent intent = getIntent();
		 bundle = intent.getExtras();
		 // Fresh extras are saved so that a later launch without them, such as a return from
		 // another screen, can restore the same order from preferences.
		 if (bundle!=null && bundle.containsKey("price")) {
			price = bundle.getString("price");
			jishi_id = bundle.getString("jishi_id");
			
			jishi_number = bundle.getString("jishi_number");
			project_name = bundle.getString("project_name");
			project_time = bundle.getString("project_time");
			count = bundle.getString("count");
			project_id = bundle.getString("id");
			bundle.putString("project_id", project_id);
			
			preferences = getSharedPreferences("yuyue", MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("price", price);
			edit.putString("jishi_id", jishi_id);
			edit.putString("jishi_number", jishi_number);
			edit.putString("project_name", project_name);
			edit.putString("project_time", project_time);
			edit.putString("count", count);
			edit.putString("project_id", project_id);
			
			edit.commit();
			
		}else {
			 bundle = new Bundle();
			preferences = getSharedPreferences("yuyue", MODE_PRIVATE);
			price = preferences.getString("price", "0");
			jishi_id = preferences.getString("jishi_id", "0");
			jishi_number = preferences.getString("jishi_number", "0");
			project_name = preferences.getString("project_name", "0");
			project_time = preferences.getString("project_time","0");
			project_id = preferences.getString("project_id","0");
			count = preferences.getString("count","0");
			bundle.putString("price", price);
			bundle.putString("jishi_id", jishi_id);
			bundle.putString("jishi_number", jishi_number);
			bundle.putString("project_name", project_name);
			bundle.putString("project_id", project_id);
			bundle.putString("count", count);
			
		}
		 
		 // 从地址界面来时带着联系人
		 ed_name.setText(intent.getStringExtra("name"));
		 ed_phone.setText(intent.getStringExtra("phone"));
		 ed_address.setText(intent.getStringExtra("address"));
		 getSystemTime();//获取系统时间，去除已经过去的时间和还未到点的第一个时间
		 // "T", "TT" and "TTT" are the ytime values paired with getDay offsets 0, 1 and 2 in
		 // onClick.
		 getNotime("T");
	}

	

	@Override
	public void onClick(View arg0) {
		// Each day button highlights itself, sets isDay, and rebuilds and resets every slot before
		// requesting that day's booked times. Only today also blocks the past times again.
		switch (arg0.getId()) {
		case R.id.yuyue_back://返回按钮		
			Intent intent_back = new Intent(this, JishiActivity.class);
			intent_back.putExtra("id", jishi_id);
			startActivity(intent_back);
			break;
		case R.id.yuyue_today://备选时间，今天 明天 后天
			bt_jintian.setBackgroundColor(Color.parseColor("#66C4C4"));
			getDay(0);
			bt_mingtian.setBackgroundColor(Color.parseColor("#C9C9C9"));
			bt_houtian.setBackgroundColor(Color.parseColor("#C9C9C9"));
			getYuYueTime();
			setbutton();
			getNotime("T");
			getSystemTime();
			break;
		case R.id.yuyue_mingtian:
			bt_mingtian.setBackgroundColor(Color.parseColor("#66C4C4"));
			getDay(1);
			bt_jintian.setBackgroundColor(Color.parseColor("#C9C9C9"));
			bt_houtian.setBackgroundColor(Color.parseColor("#C9C9C9"));
			getYuYueTime();
			setbutton();
			getNotime("TT");
			break;
		case R.id.yuyue_houtian:
			bt_houtian.setBackgroundColor(Color.parseColor("#66C4C4"));
			getDay(2);
			bt_mingtian.setBackgroundColor(Color.parseColor("#C9C9C9"));
			bt_jintian.setBackgroundColor(Color.parseColor("#C9C9C9"));
			getYuYueTime();
			setbutton();
			getNotime("TTT");
			break;
		case R.id.yuyue_bt1:
			isYouCheck(check1);
			break;
		case R.id.yuyue_bt2:
			isYouCheck(check2);
			break;
		case R.id.yuyue_bt3:
			isYouCheck(check3);
			break;
		case R.id.yuyue_bt4:
			isYouCheck(check4);

			break;
		case R.id.yuyue_bt5:
			isYouCheck(check5);
			break;
		case R.id.yuyue_bt6:
			isYouCheck(check6);

			break;
		case R.id.yuyue_bt7:
			isYouCheck(check7);

			break;
		case R.id.yuyue_bt8:
			isYouCheck(check8);

			break;
		case R.id.yuyue_bt9:
			isYouCheck(check9);

			break;
		case R.id.yuyue_bt10:
			isYouCheck(check10);

			break;
		case R.id.yuyue_bt11:
			isYouCheck(check11);

			break;
		case R.id.yuyue_bt12:
			isYouCheck(check12);

			break;
		case R.id.yuyue_bt13:
			isYouCheck(check13);

			break;
		case R.id.yuyue_bt14:
			isYouCheck(check14);

			break;
		case R.id.yuyue_bt15:
			isYouCheck(check15);
			break;
		case R.id.yuyue_bt16:

			isYouCheck(check16);

			break;
		case R.id.yuyue_bt17:
			isYouCheck(check17);

			break;
		case R.id.yuyue_bt18:
			isYouCheck(check18);
			break;
		case R.id.yuyue_bt19:
			isYouCheck(check19);

			break;
		case R.id.yuyue_bt20:
			isYouCheck(check20);

			break;
		case R.id.yuyue_bt21:
			isYouCheck(check21);

			break;
		case R.id.yuyue_bt22:
			isYouCheck(check22);

			break;
		case R.id.yuyue_bt23:
			isYouCheck(check23);

			break;
		case R.id.yuyue_bt24:
			isYouCheck(check24);

			break;
		case R.id.yuyue_submit_bt:
			//提交
			String name = ed_name.getText().toString();
			String adress = ed_address.getText().toString();
			String phone = ed_phone.getText().toString();
			bundle.putString("name", name);
			bundle.putString("adress", adress);
			bundle.putString("phone", phone);
			// The fields are checked in the order address, name, phone, and focus moves to the
			// first empty one. The values are put into bundle before this check, so they are
			// stored even when submission is refused.
			if ("".equals(adress)) {
				ed_address.setFocusable(true);  
				ed_address.setFocusableInTouchMode(true);  
				ed_address.requestFocus();  
				ed_address.requestFocusFromTouch();
				Toast.makeText(YuyueActivity.this, "请确认你的地址", Toast.LENGTH_LONG).show();
			}else if ("".equals(name)) {
				ed_name.setFocusable(true);  
				ed_name.setFocusableInTouchMode(true);  
				ed_name.requestFocus();  
				ed_name.requestFocusFromTouch();
				Toast.makeText(YuyueActivity.this, "请确认你的姓名", Toast.LENGTH_LONG).show();
				
			}else if ("".equals(phone)) {
				ed_phone.setFocusable(true);  
				ed_phone.setFocusableInTouchMode(true);  
				ed_phone.requestFocus();  
				ed_phone.requestFocusFromTouch();
				Toast.makeText(YuyueActivity.this, "请确认你的电话", Toast.LENGTH_LONG).show();
				
			}else if (ishour==null) {
				Toast.makeText(YuyueActivity.this, "请选择时间", Toast.LENGTH_LONG).show();
			}else {
				// The time is isDay, a space, the chosen button's text, then ":00".
				String time = isDay+" "+ishour+":00";
				bundle.putString("time", time);

				
				 intent_submit_bt = new Intent(this, PayActivity.class);//去支付界面
				intent_submit_bt.putExtras(bundle);
				startActivity(intent_submit_bt);
			}
			break;

		default:
			break;
		}
	}
	private Intent intent_submit_bt;
	private String project_id;
	
	/**
	 * isDay is copied at call time, so the reply is tagged with the day it was asked for. Each
	 * entry in "data" gives a booked duration haoshi in minutes and a start fmyytime in hours.
	 * These become half-hour points: ceil(haoshi/30)+1 points spaced 0.5 apart. For example, 45
	 * minutes from 14.0 gives 45/30=1, remainder 15 adds one, plus one gives 3 points: 14.0, 14.5
	 * and 15.0. An empty array sends no message, so no slot is blocked. JSON errors are only
	 * printed.
	 */
	private void getNotime(String when) {
		final String day = isDay;
		String url = "http://203.0.113.10/rest/services/app/lxdyuyuejishilist/getlistjson?yyjishi="+jishi_id+"&ytime="+when;

		HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {
			
			
			
			@Override
			public void onRequestComplete(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					int l =jsonArray.length();
					if (l!=0) {
						double[][] notimes=new double[l][];
						
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjectd = jsonArray.getJSONObject(i);
							int haoshi = jsonObjectd.getInt("haoshi");
							Double timepoint = jsonObjectd.getDouble("fmyytime");
							//处理已经有的时间段
							Log.d("TAG", "nishiduidema+"+haoshi);
							int leng = haoshi/30;
							int dtime=haoshi%30;
							if (dtime>0) {
								leng=leng+1;
							}
							leng+=1;
							double[] nopoint = new double[leng];
							Log.d("TAG", "长度对吧nopoint"+nopoint.length);
							for (int j = 0; j < nopoint.length; j++) {
								nopoint[j]=timepoint+0.5*j;
							}
							notimes[i]=nopoint;
							
						
						}
						handler.obtainMessage(NetData.YUYUENOTIME, new Object[] {day, notimes}).sendToTarget();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}

			
		});
	}
	/**
	 * Adds isday to the day of the month. A lenient Calendar, the default, rolls past the month's
	 * end into the next month.
	 */
	public void getDay(int isday) {
		Calendar c = Calendar.getInstance();
		Date date=new Date();
		c.setTime(date);
		int day=c.get(Calendar.DATE);
		c.set(Calendar.DATE, day+isday);
		
		isDay = new SimpleDateFormat("yyyy-MM-dd")
				.format(c.getTime());
	}
	
	void getSystemTime(){//获取系统时间，去除已经过去的时间和还未到点的第一个时间
		Calendar c =Calendar.getInstance();		
	    double time_h = c.get(Calendar.HOUR_OF_DAY);
	    double time_m = c.get(Calendar.MINUTE);
	    Log.d("TAG", "现在是几点de"+time_h);
	    Log.d("TAG", "现在是几点de"+time_m);
	    if (0<time_m&&time_m<=30) {//30分取整，分钟数大于0小于等于30的取整到30，大于30的取整到60
	    	time_m=0.5;	
		}else if(time_m>30){
			time_m=1;
	    }else if (time_m==0) {
	    	time_m=0;
		}
	    
	    // Example: at 14:20 the minutes round to 0.5, (14.5-10)*2+1 = 10, so slots 10.0 to 14.5
	    // are disabled and 15.0 is the first open one. At 14:00 the result is 9, which disables up
	    // to 14.0. Before 10:00 the count drops to 0 or below and is clamped to 0; late in the day
	    // it is capped at all 24.
	    int t_lenthg = (int) ((time_h+time_m-10)*2)+1;//还有数组的长度
	    if (t_lenthg<0) {
	    	t_lenthg=0;
		}
	    if (t_lenthg>24) {
	    	t_lenthg=24;
		}
	    double[] hasnotime=new double[t_lenthg];
	    for (int i = 0; i < hasnotime.length; i++) {
	    	hasnotime[i]=10+0.5*i;
		}
	    setbuttonstate(hasnotime);
	}
	
	/**
	 * Repaints every slot still in list_check as selectable, then highlights the clicked one.
	 * Disabled slots are null in the list and keep their blocked background.
	 */
	void isYouCheck(Button bt){//按钮单选效果
		
	    
	    for (Button check_check : list_check) {
	    	if (check_check!=null) {
	    		check_check.setBackgroundResource(R.drawable.keyuyue);		}
	    	}
	    bt.setBackgroundResource(R.drawable.keyuyueclick);
	    
	    // The chosen slot is kept as the button's text. A day change clears it (setbutton).
	    ishour=bt.getText().toString();
	    
	    	
	    }
       /**
        * Rounds the project length up to 0.5, 1, 1.5 or 2 hours; anything over 1.5 hours becomes
        * 2. For each booking, it blocks from the first point minus (length + 0.5) up to the last
        * point plus 0.5. Example: points 14.0 to 15.0 with a 60-minute project block 12.5 through
        * 15.5. The writes for neighbouring j overlap but agree, because the points are 0.5 apart.
        * The last array entry stays 0.0, which setbuttonstate ignores. A length of 0 matches no
        * branch, so the array stays all zeros and nothing is blocked.
        */
       private void setNoTime(int choose_time, double[][] isYuYue) {      
   		double project_haoshi = choose_time/60.0;
   		if (0<project_haoshi&&project_haoshi<=1/2f) {
   			project_haoshi=1/2f;
   		}else if (1/2f<project_haoshi&&project_haoshi<=1) {
   			project_haoshi=1;
   		}else if (1<project_haoshi&&project_haoshi<=1.5) {
   			project_haoshi=1.5;
   		}else if (1.5<project_haoshi) {
   			project_haoshi=2;
   		}      
   		for (int i = 0; i < isYuYue.length; i++) {
   			double[] tim = new double[(int) (isYuYue[i].length+2*project_haoshi+2)];
			Log.d("TAG", "isYuYue[i].length长度对吗"+isYuYue[i].length);
			Log.d("TAG", "project_haoshi长度对吗"+project_haoshi);
			Log.d("TAG", "长度对吗"+tim.length);
   			
       		
   			for (int j = 0; j <isYuYue[i].length; j++) {

   				if (project_haoshi==0.5) {
   					tim[j]=isYuYue[i][j]-1;
   					tim[j+1]=isYuYue[i][j]-0.5;
   					tim[j+2]=isYuYue[i][j];
   					tim[j+3]=isYuYue[i][j]+0.5;
				}else if (project_haoshi==1) {
   					tim[j]=isYuYue[i][j]-1.5;
   					tim[j+1]=isYuYue[i][j]-1;
   					tim[j+2]=isYuYue[i][j]-0.5;
   					tim[j+3]=isYuYue[i][j];
   					tim[j+4]=isYuYue[i][j]+0.5;
				}else if (project_haoshi==1.5) {
   					tim[j]=isYuYue[i][j]-2;
   					tim[j+1]=isYuYue[i][j]-1.5;
   					tim[j+2]=isYuYue[i][j]-1;
   					tim[j+3]=isYuYue[i][j]-0.5;
   					tim[j+4]=isYuYue[i][j];
   					tim[j+5]=isYuYue[i][j]+0.5;
				}else if (project_haoshi==2) {
   					tim[j]=isYuYue[i][j]-2.5;
   					tim[j+1]=isYuYue[i][j]-2;
   					tim[j+2]=isYuYue[i][j]-1.5;
   					tim[j+3]=isYuYue[i][j]-1;
   					tim[j+4]=isYuYue[i][j]-0.5;
   					tim[j+5]=isYuYue[i][j];
   					tim[j+6]=isYuYue[i][j]+0.5;
   					
				}
							
			}
   			
   			setbuttonstate(tim);
   			
		}
		
	}
	/**
	 * Maps each hour to index hour*2-20, so 10.0 gives 0 and 21.5 gives 23; indexes outside 0 to
	 * 23 are ignored. A matched button gets the blocked background and stops taking clicks. Its
	 * entry is then set to null, so repeated times do nothing.
	 */
	private void setbuttonstate(double[] tim) {
		for (int j = 0; j < tim.length; j++) {
				
			int can_check = (int) (tim[j]*2-20);
			if (can_check>=0&&can_check<=23) {
				if (list_check.get(can_check)!=null) {
					
					list_check.get(can_check).setBackgroundResource(R.drawable.bukeyuyue);
					list_check.get(can_check).setClickable(false);
					list_check.set(can_check, null);		}
				
			}
		}
		
	}
	
	/**
	 * Builds a new list of all 24 buttons in order, with no null entries. setbutton relies on this
	 * because it does not check for null, so it must be called after this method.
	 */
	private void getYuYueTime() {
		list_check = new ArrayList<Button>();
		check1 = (Button) findViewById(R.id.yuyue_bt1);
		check2 = (Button) findViewById(R.id.yuyue_bt2);
		check3 = (Button) findViewById(R.id.yuyue_bt3);
		check4 = (Button) findViewById(R.id.yuyue_bt4);
		check5 = (Button) findViewById(R.id.yuyue_bt5);
	    check6 = (Button) findViewById(R.id.yuyue_bt6);
		check7 = (Button) findViewById(R.id.yuyue_bt7);
		check8 = (Button) findViewById(R.id.yuyue_bt8);
		check9 = (Button) findViewById(R.id.yuyue_bt9);
		check10 = (Button) findViewById(R.id.yuyue_bt10);
		check11 = (Button) findViewById(R.id.yuyue_bt11);
		check12 = (Button) findViewById(R.id.yuyue_bt12);
		check13 = (Button) findViewById(R.id.yuyue_bt13);
		check14 = (Button) findViewById(R.id.yuyue_bt14);
		check15 = (Button) findViewById(R.id.yuyue_bt15);
		check16 = (Button) findViewById(R.id.yuyue_bt16);
		check17 = (Button) findViewById(R.id.yuyue_bt17);
		check18 = (Button) findViewById(R.id.yuyue_bt18);
		check19 = (Button) findViewById(R.id.yuyue_bt19);
		check20 = (Button) findViewById(R.id.yuyue_bt20);
		check21 = (Button) findViewById(R.id.yuyue_bt21);
		check22 = (Button) findViewById(R.id.yuyue_bt22);
		check23 = (Button) findViewById(R.id.yuyue_bt23);
		check24 = (Button) findViewById(R.id.yuyue_bt24);
		list_check.add(check1);
		list_check.add(check2);
		list_check.add(check3);
		list_check.add(check4);
		list_check.add(check5);
		list_check.add(check6);
		list_check.add(check7);
		list_check.add(check8);
		list_check.add(check9);
		list_check.add(check10);
		list_check.add(check11);
		list_check.add(check12);
		list_check.add(check13);
		list_check.add(check14);
		list_check.add(check15);
		list_check.add(check16);
		list_check.add(check17);
		list_check.add(check18);
		list_check.add(check19);
		list_check.add(check20);
		list_check.add(check21);
		list_check.add(check22);
		list_check.add(check23);
		list_check.add(check24);
		for (Button check_check : list_check) {
			check_check.setOnClickListener(this);
		}
	}
	void isLoginTrue() {
		SharedPreferences login_sp = getSharedPreferences("vallador", MODE_PRIVATE);
		
		// A missing flag counts as not logged in. LoginActivity receives isWho "yuyue", and this
		// activity stays open behind it.
		boolean isLogin = login_sp.getBoolean("isLogin", false);		
		if (!isLogin) {
			Intent intent_login = new Intent(this, LoginActivity.class);
			intent_login.putExtra("isWho", "yuyue");
            startActivity(intent_login);
		}
	}
	@Override
	public void finish() {
		// Every call to finish, including the default back-key handling, also opens JishiActivity
		// for the same jishi_id.
		Intent intent_back = new Intent(this, JishiActivity.class);
		intent_back.putExtra("id", jishi_id);
		startActivity(intent_back);
		super.finish();
	}
	/**
	 * Makes all 24 slots selectable again and clears the chosen slot, so a slot picked on one day
	 * never carries over to another.
	 */
	void setbutton(){
		for (int i = 0; i < 24; i++) {
			list_check.get(i).setBackgroundResource(R.drawable.keyuyue);
				list_check.get(i).setClickable(true);	
		}
		ishour=null;
	}
}
