/*
 * Shows the detail page for one record and lets the user favourite it or book one of its projects.
 * getData takes an id from the intent extras or from saved preferences and starts an asynchronous
 * GET. Its callback fills a JishiDetail through parseJson and posts message 1 to the handler,
 * which then fills the views and the project adapter. Each list selection arrives through
 * checksagin and sets the project fields. Booking then runs through a quantity dialog that posts
 * YUYUECOUNT, and the handler starts YuyueActivity only if the chosen count is at least
 * minpersons.
 */
package com.vallador.www.ymappa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.JishiLvAdapter;
import com.vallador.www.ymappa.bean.JishiDetail;
import com.vallador.www.ymappa.interfaces.CheckBoxSagin;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.util.AsyncImageLoader;
import com.vallador.www.ymappa.util.HttpUtil;
import com.vallador.www.ymappa.view.NoScrollListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in inmt, and as the CheckBoxSagin receiver for
 * list row positions.
 */
public class JishiActivity extends Activity implements View.OnClickListener,CheckBoxSagin{
	private LinearLayout jishi_container;
	private ImageView iv_sava;
	private TextView tv_name,tv_age,tv_time,tv_order,tv_pingjia;
	private ImageView iv_jishi_pecture;
	/**
	 * These two are rebuilt on each booking click and read later by the handler once the quantity
	 * is confirmed.
	 */
	private Intent intent_yuyue_bt;
	private String price,project_name,project_time,jishi_id,jishi_number;
	private Bundle bud;
	/**
	 * The "-1" value marks that no project is chosen; onClick refuses to open the quantity dialog
	 * while it holds.
	 */
	private String id_project="-1";
	private JishiDetail jishi;
	private JishiLvAdapter adapter;
	private Dialog dialog;
	/**
	 * The quantity shown in the dialog. It starts at 1 and keeps its value between dialog
	 * openings; only the cancel button resets it.
	 */
	private int count=1;
	/**
	 * minpersons and maxpersons come from the last selected row. An isWho of 1 sends the back
	 * button to OrderDetailFinishActivity.
	 */
	private int maxpersons,minpersons,isWho;
	@SuppressLint("HandlerLeak")
	private Handler hander=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//技师详情应答获取到了数据
			if(msg.what==1){
				// Message 1 is sent only after parseJson has replaced jishi with the fresh
				// response.
				jishiAsyncLoder(iv_jishi_pecture,tv_name,tv_age,tv_time,tv_order,tv_pingjia);
				// Calling equals on the literal gives save_down when the flag is null or missing.
				if("1".equals(jishi.getIsfavotite())){
					iv_sava.setImageResource(R.drawable.save_up);
				}else{
					iv_sava.setImageResource(R.drawable.save_down);
				}
				// Passes the parsed project rows and the ids to the adapter, which refreshes the
				// list.
				adapter.setData(jishi.getUserother(),jishi_id,jishi_number);
			}
			//确认购买数量
			if(msg.what==NetData.YUYUECOUNT){
				//如果点击预约的时候点击的数量小于最小人数,让他继续选择
				if(count<minpersons){
					Toast.makeText(JishiActivity.this,"该项目至少"+minpersons+"人起订",Toast.LENGTH_SHORT).show();
				}else{
					// The count is stored as a string, e.g. "3". The bundle already holds price,
					// ids, project fields and isWho 2 from onClick.
					bud.putString("count", ""+count);
					intent_yuyue_bt.putExtras(bud);
					startActivity(intent_yuyue_bt);
				}
			}
			// SAVES and CANCLESAVE come only from the favourite POST callback in onClick.
			if(msg.what==NetData.SAVES){
				Toast.makeText(JishiActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
				iv_sava.setImageResource(R.drawable.save_up);
			}
			if(msg.what==NetData.CANCLESAVE){
				Toast.makeText(JishiActivity.this,"取消收藏成功",Toast.LENGTH_SHORT).show();
				iv_sava.setImageResource(R.drawable.save_down);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView; Android throws if a feature
		// is requested after the content is set.
		setContentView(R.layout.activity_jishi);
		// Views and the adapter must exist before getData starts the request that ends in message
		// 1.
		inmt();
		getData();	
	}
	/**
	 * Loads into img through AsyncImageLoader and shows the bitmap unchanged, without the rounding
	 * that jishiAsyncLoder applies.
	 */
	private void aynscCamare(ImageView img) {
		 new AsyncImageLoader(this).downLoader(img, new AsyncImageLoader.ImageLoaderlistener(){
		 	
				@Override
				public void onImageLoader(Bitmap bitmap, ImageView img) {
					img.setImageBitmap(bitmap);
				}
			});
		 
	}

	private void inmt() {
		RelativeLayout iv_back = (RelativeLayout) findViewById(R.id.jishi_back);
		Button bt_yuyue = (Button) findViewById(R.id.jishi_yuyue_bt);
		RelativeLayout ll_pingjia = (RelativeLayout) findViewById(R.id.jishi_pingjia);
		jishi_container = (LinearLayout) findViewById(R.id.ll_jishi_container);
		iv_sava = (ImageView) findViewById(R.id.jishi_save_iv);
		ImageView iv_phone = (ImageView) findViewById(R.id.jishi_phone);
		iv_jishi_pecture = (ImageView) findViewById(R.id.jishi_pecture);
		tv_name = (TextView)findViewById(R.id.jishi_name);
		tv_age = (TextView) findViewById(R.id.jishi_age);
		tv_time = (TextView) findViewById(R.id.jishi_worktime);
		tv_order = (TextView) findViewById(R.id.total_order);
		tv_pingjia = (TextView) findViewById(R.id.total_pingjia);
		
		//大边框返回按钮
		iv_back.setOnClickListener(this);
		//预约按钮
		bt_yuyue.setOnClickListener(this);
		//评价入口
		ll_pingjia.setOnClickListener(this);
		//收藏技师
		iv_sava.setOnClickListener(this);
		//打电话
		iv_phone.setOnClickListener(this);
		//照片容器
		jishi_container.setOnClickListener(this);
		//  项目详情listview
		NoScrollListview lv = (NoScrollListview) findViewById(R.id.jishi_lv);
		// Passing this also supplies the CheckBoxSagin receiver; checksagin keeps only the last
		// position reported.
		adapter = new JishiLvAdapter(this);
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	/**
	 * 技师详情图片异步加载,并显示技师信息
	 */
	private void jishiAsyncLoder(ImageView img,TextView tv_name,TextView tv_age,TextView tv_time,TextView tv_order,TextView tv_pingjia){
		   String imgUrl_jishi;
		   // An empty or null URL shows the placeholder drawable and starts no download.
		   if("".equals(jishi.getImgUrl())||jishi.getImgUrl()==null){
			   img.setImageResource(R.drawable.jishizhanwei);
		   }else{
		            imgUrl_jishi = jishi.getImgUrl();
		   			// The view is tagged with its URL before the download starts.
		   			img.setTag(imgUrl_jishi);
		   			new AsyncImageLoader(JishiActivity.this).downLoader(img, new AsyncImageLoader.ImageLoaderlistener() {

		   				@Override
		   				public void onImageLoader(Bitmap bitmap, ImageView img) {
		   					// 设置图片为圆角效果
		   					Bitmap corner_bitmap = toRoundCorner(bitmap, 2);
		   					// A ratio of 2 sets the corner radii to half the width and half the
		   					// height, so a 120x160 bitmap becomes an ellipse with radii 60 and 80.
		   					img.setImageBitmap(corner_bitmap);

		   				}
		   			});
		   }
		   //名字
		   tv_name.setText(jishi.getName());
		   //年龄
		   tv_age.setText(jishi.getAge()+"岁");
		   //经验
		   tv_time.setText(jishi.getExperience()+"年工作经验");
		   //订单数
		   tv_order.setText(jishi.getTotalorder()+"单");
		   //评价数
		   tv_pingjia.setText(" ("+jishi.getTotalPingjia()+")");
	}

	/**
	 * 把图片转换为圆角效果
	 * 
	 * @param bitmap
	 * @param ratio 圆角半径为宽高除以该值
	 * @return
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, float ratio) {
		System.out.println("图片是否变成圆形模式了+++++++++++++");
		// ARGB_8888 keeps an alpha channel, so the clipped corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		
		paint.setAntiAlias(true);
		// Clears the output to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		// Draws an opaque rounded rectangle as the mask; the division is by a float, so width 101
		// with ratio 2 gives 50.5.
		canvas.drawRoundRect(rectF, bitmap.getWidth() / ratio,
				bitmap.getHeight() / ratio, paint);

		// SRC_IN keeps bitmap pixels only where the mask is opaque, so the mask must be drawn
		// first or nothing is clipped.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		System.out.println("pixels+++++++"+String.valueOf(ratio));
		return output;
	}
	private void getData(){
		SharedPreferences preferences = getSharedPreferences("jishi", MODE_PRIVATE);
		Intent intent = getIntent();
		// A missing extras bundle becomes an empty one, so isWho reads 0 and id reads "".
		Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		isWho = bundle.getInt("isWho");
		String id = bundle.getString("id", "");
		// With no id in the extras, the last saved id is used, or "0" if none was saved; a given
		// id is written back synchronously with commit.
		if("".equals(id)){
			id = preferences.getString("id", "0");
		}else{
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("id",id);
			edit.commit();
		}
		// The login user comes from the "vallador" preferences and defaults to "0" when absent.
		final String url="http://203.0.113.10/rest/services/app/lxdprouser/getuserjson?recordid="+id
				+"&loginuser="+getSharedPreferences("vallador", MODE_PRIVATE).getString("user","0");
		Log.i("TAG", "传过来的ID"+id);
		HttpUtil.doGetAsyn(url, new HttpUtil.CallBack(){

			@Override
			public void onRequestComplete(String result) {
				// Message 1 is posted even when parsing stops early, so the views then show
				// whatever fields were set before the failure.
				parseJson(result);
				hander.sendEmptyMessage(1);
			};
		});
		
	}
	/**
	 * Builds a new JishiDetail on every call. getString throws on any missing key, and the catch
	 * leaves all later fields unset.
	 */
	protected void parseJson(String result) {
		Log.i("TAG",result);
		jishi=new JishiDetail();
		
			try {
				JSONObject object=new JSONObject(result);
				JSONObject userData=object.getJSONObject("userdata");
				jishi.setName(userData.getString("name"));
				jishi.setAge(userData.getString("age"));
				jishi.setExperience(userData.getString("experience"));
				jishi.setTotalorder(userData.getString("totalorder"));
				jishi.setTotalPingjia(userData.getString("totalassess"));
				jishi.setZhuanye(userData.getString("zhuanye"));
				jishi.setGoutong(userData.getString("goutong"));
				jishi.setShoushi(userData.getString("shoushi"));
				// optString returns "" for a missing img, which leads to the placeholder image.
				jishi.setImgUrl(userData.optString("img"));
				// The favourite flag is read from the top-level object, not from userdata.
				jishi.setIsfavotite(object.getString("isfavotite"));
				Log.d("TAG", "________________"+object.getString("isfavotite"));
				// jishi_id and jishi_number are kept as fields for the click handlers and the
				// adapter.
				jishi_id = userData.getString("id");
				jishi_number = userData.getString("mobile");
				//提取图片url
				JSONArray jsonArray_img=object.getJSONArray("userimgs");
				List<String> list_img=new ArrayList<String>();
				//把图片URL地址装进LIST中去
				
				for(int i=0;i<jsonArray_img.length();i++){
					// Each userimgs entry contributes only its img string.
					list_img.add(jsonArray_img.getJSONObject(i).getString("img"));
					Log.d("TAG", jsonArray_img.getJSONObject(i).getString("img"));
				}
				jishi.setCamareUrls(list_img);
				JSONArray jsonArray_other=object.getJSONArray("userother");
				List<Map<String,String>> list_other=new ArrayList<Map<String,String>>();
				//把其他项目内容放到LIST中去
				for(int i=0;i<jsonArray_other.length();i++){
					JSONObject jsonObject_other=jsonArray_other.getJSONObject(i);
					Map<String, String> map_other=new HashMap<String, String>();
					map_other.put("img",jsonObject_other.getString("img"));
					map_other.put("price", jsonObject_other.getString("price"));
					map_other.put("name", jsonObject_other.getString("name"));
					map_other.put("haoshi", jsonObject_other.getString("haoshi"));
					map_other.put("id", jsonObject_other.getString("id"));
					map_other.put("maxpersons", jsonObject_other.getString("maxpersons"));
					map_other.put("minpersons", jsonObject_other.getString("minpersons"));
					list_other.add(map_other);
				}
				jishi.setUserother(list_other);
				Log.i("TAG",jishi.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		//大边框返回按钮
		case R.id.jishi_back:
			// The new screen is started without finishing this one. Any isWho other than 1,
			// including the default 0, goes to HomeActivity.
			if(isWho==1){
				Intent intent_orderdetail = new Intent(this,OrderDetailFinishActivity.class);
				startActivity(intent_orderdetail);
			}else{
				Intent intent_home = new Intent(this,HomeActivity.class);
				startActivity(intent_home);
			}
			break;
		//预约按钮
		case R.id.jishi_yuyue_bt:
			// The intent and bundle are rebuilt on every click, before the project check.
			intent_yuyue_bt = new Intent(JishiActivity.this,YuyueActivity.class);
			bud = new Bundle();
			bud.putString("price", price);
			bud.putString("jishi_id",jishi_id);
			bud.putString("jishi_number",jishi_number);
			bud.putString("project_name",project_name);
			bud.putString("project_time",project_time);
			bud.putInt("isWho",2);
			if("-1".equals(id_project)){
				Toast.makeText(JishiActivity.this, "请选择项目", Toast.LENGTH_LONG).show();
			}else{
				bud.putString("id", id_project);
				 // A new dialog is created on each click, but it reads the shared count, so it
				 // reopens showing the last value.
				 dialog = onCreateDialog();
				 dialog.setCancelable(true);
				 dialog.setCanceledOnTouchOutside(true);
				 dialog.show();
			}
			break;
		//评价入口
		case R.id.jishi_pingjia:
			Intent intent_pingjia = new Intent(this,HomePingjiaActivity.class);
			intent_pingjia.putExtra("pingjia_id",jishi_id);
			startActivity(intent_pingjia);
			break;
		//收藏技师
		case R.id.jishi_save_iv:
			SharedPreferences shared = getSharedPreferences("vallador", MODE_PRIVATE);
			// A user who is not logged in is sent to LoginActivity, and no request is made.
			boolean isLogin = shared.getBoolean("isLogin", false);
			if(isLogin){
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("loginuser",getSharedPreferences("vallador", MODE_PRIVATE).getString("user","0")));
					params.add(new BasicNameValuePair("recordid",jishi_id));
					Log.i("TAG", "+++++++++++++++++++++++++++c"+jishi_id+getSharedPreferences("vallador", MODE_PRIVATE).getString("user","0"));
					HttpUtil.doPostAsyn("http://203.0.113.10/rest/services/app/ldxfavotitesave/save", params, new HttpUtil.CallBack(){
						@Override
						public void onRequestComplete(String result) {
							try {
								JSONObject ob = new JSONObject(result);
								String success = ob.getString("success");
								String isfavotite = ob.getString("isfavotite");
								// A successful response with isfavotite "1" marks the record as
								// saved, and "0" as unsaved; any other response posts nothing.
								if("true".equals(success)&&"1".equals(isfavotite)){
									hander.sendEmptyMessage(NetData.SAVES);
								}else if("true".equals(success)&&"0".equals(isfavotite)){
									hander.sendEmptyMessage(NetData.CANCLESAVE);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							};
						});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Log.i("TAG", "+++++++++++++++++++++++++++c");
				Intent intent_login = new Intent(this,LoginActivity.class);
				startActivity(intent_login);	
			}
			break;
		//打电话
		case R.id.jishi_phone:
			Intent intent = new Intent();
			// ACTION_CALL dials at once instead of opening the dialer, and needs the CALL_PHONE
			// permission.
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:"+"4000000000"));
			startActivity(intent);
			break;
		//技师照片的容器
		case R.id.ll_jishi_container:
			Intent intent_camare = new Intent(this,HomeCamareActivity.class);
			intent_camare.putExtra("id", jishi_id);
			startActivity(intent_camare);
			break;
		default:
			break;
		}

	}

	@Override
	public void checksagin(int position) {
		if(position!=-1){
			id_project=jishi.getUserother().get(position).get("id");
			price=jishi.getUserother().get(position).get("price");
			project_name=jishi.getUserother().get(position).get("name");
			project_time=jishi.getUserother().get(position).get("haoshi");
			// parseInt throws NumberFormatException if the field is not numeric.
			minpersons = Integer.parseInt(jishi.getUserother().get(position).get("minpersons")); 
			maxpersons = Integer.parseInt(jishi.getUserother().get(position).get("maxpersons")); 
		}
	}
	
	protected Dialog onCreateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.yuyue_shuliang_dealog, null);
		Button jianshao = (Button)view.findViewById(R.id.yuyue_dailog_jianshao);
		Button zengjia = (Button)view.findViewById(R.id.yuyue_dailog_zengjia);
		final TextView show = (TextView)view.findViewById(R.id.yuyue_dailog_show);
		show.setText(""+count);
		//减少数量
		jianshao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The lower bound is 1, not minpersons; the handler enforces minpersons only on
				// confirmation.
				if(count>1){
					count=count-1;
					show.setText(""+count);
				}
			}
			
		});
		//增加数量
		zengjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With maxpersons 3 and count 1, two taps reach 3 and further taps are ignored.
				if(count<maxpersons){
					count=count+1;
					show.setText(""+count);
				}
			}
			
		});
		builder.setTitle("请选择购买数量");
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// AlertDialog dismisses itself after a button press; count is not reset here, so a
				// count rejected by the handler stays for the next attempt.
				JishiActivity.this.hander.sendEmptyMessage(NetData.YUYUECOUNT);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancel also resets count to 1.
				dialog.dismiss();
				count=1;
			}
		});
		return builder.create();
	}

}
