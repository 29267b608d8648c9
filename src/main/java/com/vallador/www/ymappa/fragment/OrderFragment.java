/*
 * Loads the logged-in user's orders and lists them, opening one of two detail screens on tap.
 * getData runs an async GET, parses the reply into Order objects and posts them as ORDER_LIST to
 * mHandler, which stores them in the list field and the adapter on the main thread. The field and
 * the adapter must hold the same orders, since onItemClick indexes the field by the tapped
 * position.
 */
package com.vallador.www.ymappa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.adapter.OrderAdapter;
import com.vallador.www.ymappa.bean.Order;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.OrderDetailActivity;
import com.vallador.www.ymappa.ui.OrderDetailFinishActivity;
import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders tab: the logged-in user's orders, newest first as the server lists them.
 */
public class OrderFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Replaced, not edited, on each ORDER_LIST, so it matches what the adapter was last given.
	 */
	private List<Order> list = new ArrayList<Order>();
	private OrderAdapter adapter;
	private SharedPreferences sp;
	/**
	 * Handed to HomeActivity in onAttach. ORDER_LIST is the reply of getData. PINGJIAFINISH, which
	 * onRestart sends whenever the app comes back logged in (after login, or back from an order),
	 * reloads the list. Other whats are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NetData.ORDER_LIST) {
				// Stored before handing it to the adapter, keeping positions in step for
				// onItemClick.
				list = (List<Order>) msg.obj;
				adapter.setData(list);
			} else if (msg.what == NetData.PINGJIAFINISH) {
				getData();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_fragment, null);
		sp = container.getContext().getSharedPreferences("vallador", Context.MODE_PRIVATE);
		ListView lv = (ListView) view.findViewById(R.id.order_lv);
		adapter = new OrderAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		getData();
		return view;
	}

	private void getData() {
		// 未登录不显示订单，HomeActivity 已经打开登录界面
		if (!sp.getBoolean("isLogin", false)) {
			return;
		}
		// The query is order_list followed by a literal 0, then the user id saved under "user".
		String url = NetData.order_list + 0 + "&userId=" + sp.getString("user", "");
		HttpUtil.doGetAsyn(url, new HttpUtil.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				// Starts empty, so a failed parse still posts the orders read before the error,
				// possibly none.
				List<Order> orders = new ArrayList<Order>();
				try {
					JSONArray array = new JSONObject(result).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Order order = new Order();
						// optString returns an empty string for a missing key, so absent fields
						// never throw; only a reply without a data array, or a non-object entry,
						// ends the loop.
						order.setId(obj.optString("id"));
						order.setOrderNumber(obj.optString("orderno"));
						order.setIsPingjia(obj.optString("ispingjia"));
						order.setJishiid(obj.optString("recordid"));
						order.setJishiNumber(obj.optString("yyjishi"));
						order.setYytime(obj.optString("yytime"));
						order.setYyrenaddress(obj.optString("yyrenaddress"));
						order.setSeavertime(obj.optString("haoshi"));
						order.setYouhuiquan(obj.optString("majuanjinger"));
						order.setShijimoney(obj.optString("orderprice"));
						order.setMoney(obj.optString("price"));
						order.setOrderstatus(obj.optString("orderstatus"));
						order.setName(obj.optString("jishiname"));
						order.setProject(obj.optString("yyxm"));
						order.setImgUrl(obj.optString("img"));
						order.setTime(obj.optString("createtime"));
						order.setLinkman(obj.optString("yyusername"));
						orders.add(order);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent even after a parse error, so the tab then shows the partial or empty list
				// in place of the old one.
				Message msg = Message.obtain();
				msg.what = NetData.ORDER_LIST;
				msg.obj = orders;
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Order order = list.get(position);
		Intent intent;
		// 已完成未评价的去评价，其余的看详情
		if ("1".equals(order.getOrderstatus()) && "0".equals(order.getIsPingjia())) {
			// Reached only for status "1" with ispingjia "0"; status "1" with "1", or any other
			// status, takes the else branch.
			intent = new Intent(getActivity(), OrderDetailActivity.class);
		} else {
			intent = new Intent(getActivity(), OrderDetailFinishActivity.class);
		}
		intent.putExtra("ORDER", order);
		startActivity(intent);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be HomeActivity; the cast after this call throws for any other activity.
		super.onAttach(activity);
		((HomeActivity) activity).setHandler(mHandler);
	}
}
