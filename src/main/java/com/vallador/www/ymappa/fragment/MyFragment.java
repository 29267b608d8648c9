/*
 * Shows either a login button or the saved user name from the "vallador" preferences, and opens
 * the login, balance or coupon screens on tap. Login state is read once when the view is built and
 * refreshed later through mHandler, which onAttach registers with HomeActivity.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.interfaces.NetData;
import com.vallador.www.ymappa.ui.HomeActivity;
import com.vallador.www.ymappa.ui.LoginActivity;
import com.vallador.www.ymappa.ui.YuEActivity;
import com.vallador.www.ymappa.ui.YueMoQuanActivity;

/**
 * My tab: login entry or the logged-in phone, plus the balance and coupon rows.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
	private Button bt_login;
	private TextView tv_login_id;
	/**
	 * Set in onCreateView and read by setLogin, so setLogin must not run before the view exists.
	 */
	private SharedPreferences sp;
	/**
	 * Handed to HomeActivity in onAttach, so onRestart's LOGIN_RESULT (login state) reaches this tab.
	 * Other whats (the banner loop's 1, 135) are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NetData.LOGIN_RESULT) {
				// The sender must put a Boolean in obj; null would throw on unboxing.
				setLogin((Boolean) msg.obj);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = container.getContext();
		View view = inflater.inflate(R.layout.my_fragment, null);
		sp = context.getSharedPreferences("vallador", Context.MODE_PRIVATE);
		bt_login = (Button) view.findViewById(R.id.my_fragment_login);
		tv_login_id = (TextView) view.findViewById(R.id.my_fragment_login_id);
		RelativeLayout rl_ye = (RelativeLayout) view.findViewById(R.id.my_fragment_ye);
		RelativeLayout rl_ymq = (RelativeLayout) view.findViewById(R.id.my_fragment_ymq);
		bt_login.setOnClickListener(this);
		rl_ye.setOnClickListener(this);
		rl_ymq.setOnClickListener(this);
		// The first state comes from the saved "isLogin" flag, false when absent.
		setLogin(sp.getBoolean("isLogin", false));
		return view;
	}

	// 未登录显示登录按钮，已登录显示手机号
	private void setLogin(boolean isLogin) {
		if (isLogin) {
			bt_login.setVisibility(View.GONE);
			tv_login_id.setVisibility(View.VISIBLE);
			// Shows the "user" value saved at login, empty when absent.
			tv_login_id.setText(sp.getString("user", ""));
		} else {
			bt_login.setVisibility(View.VISIBLE);
			tv_login_id.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.my_fragment_login:
			Intent intent_login = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent_login);
			break;
		case R.id.my_fragment_ye:
			// 我的余额
			Intent intent_ye = new Intent(getActivity(), YuEActivity.class);
			startActivity(intent_ye);
			break;
		case R.id.my_fragment_ymq:
			// 我的摩券
			Intent intent_ymq = new Intent(getActivity(), YueMoQuanActivity.class);
			// The coupon screen gets the saved user value under "id", empty when nobody is logged
			// in.
			intent_ymq.putExtra("id", sp.getString("user", ""));
			startActivity(intent_ymq);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be HomeActivity; the cast after this call throws for any other activity.
		super.onAttach(activity);
		((HomeActivity) activity).setHandler(mHandler);
	}
}
