/*
 * Builds the settings screen: a switch icon for push notifications, rows that open the about and
 * recruitment activities, and an image fetched through FileUtils. The switch state lives both in
 * the static Ymappa_application.isJSTZ and under key isJSTZ in the vallador preferences.
 * onCreateView draws the icon from the static flag, and each tap flips the stored preference, then
 * writes the new value to both places.
 */
package com.vallador.www.ymappa.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.background.Ymappa_application;
import com.vallador.www.ymappa.ui.More_about;
import com.vallador.www.ymappa.ui.More_zhaopin;
import com.vallador.www.ymappa.util.FileUtils;

public class MoreFragment extends Fragment implements View.OnClickListener {
	private ImageView iv_on;
	private SharedPreferences sp;
	private Context context;
	private ImageView erweicode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = container.getContext();
		View view = inflater.inflate(R.layout.more_fragment, null);
		// Runs before sp is assigned, which works only because sp is read solely in onClick.
		inmit(view);
		sp = context.getSharedPreferences("vallador", context.MODE_PRIVATE);
		 
		// The first icon follows the static flag, not the saved preference.
		if (Ymappa_application.isJSTZ) {
			iv_on.setImageResource(R.drawable.button_on);
		} else {
			iv_on.setImageResource(R.drawable.button_off);
		}
		return view;
	}

	private void inmit(View view) {
		RelativeLayout more_about_rl = (RelativeLayout) view
				.findViewById(R.id.more_about_rl);
		RelativeLayout more_zhaopin_rl = (RelativeLayout) view
				.findViewById(R.id.more_zhaopin_rl);
		iv_on = (ImageView) view.findViewById(R.id.more_fragment_jstz);
		erweicode = (ImageView) view.findViewById(R.id.erweicode);
		iv_on.setOnClickListener(this);
		more_about_rl.setOnClickListener(this);
		more_zhaopin_rl.setOnClickListener(this);
		seterweicode();
	}

	private void seterweicode() {
		String file_url = "http://mobile.example/upload/images/splashscreen/01.png";
		FileUtils file = new FileUtils(getActivity());
		// Asks FileUtils for a bitmap by URL; on null the ImageView keeps whatever its layout
		// sets.
		Bitmap bitmap = file.getBitmap(file_url);
		if (bitmap != null) {
			erweicode.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.more_fragment_jstz:
			// The new state is the opposite of the stored preference, which reads true if never
			// saved, so the first tap turns notifications off.
			boolean isJSTZ = sp.getBoolean("isJSTZ", true);
			SharedPreferences.Editor edit = sp.edit();
			if (isJSTZ) {
				// 推送 变为 关闭
				Ymappa_application.isJSTZ = false;
				iv_on.setImageResource(R.drawable.button_off);
			} else {
				// 变为 开启
				Ymappa_application.isJSTZ = true;
				iv_on.setImageResource(R.drawable.button_on);
			}
			// Writes the same value to the preference so it agrees with the static flag after a
			// tap; commit writes synchronously.
			edit.putBoolean("isJSTZ", Ymappa_application.isJSTZ);
			edit.commit();
			break;
		case R.id.more_zhaopin_rl:
			Intent intent_zhaopin = new Intent(context, More_zhaopin.class);
			startActivity(intent_zhaopin);
			break;
		case R.id.more_about_rl:
			Intent intent_about = new Intent(context, More_about.class);
			startActivity(intent_about);
			break;
		default:
			break;
		}
	}
	
}
