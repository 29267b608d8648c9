/*
 * Displays the city held in Ymappa_application.current_city and offers a back row that starts
 * HomeActivity.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.background.Ymappa_application;

public class ChooseCt extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_ct);
		TextView tv = (TextView) findViewById(R.id.choose_ct_tv);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.choose_ct_back);
		ll.setOnClickListener(this);
		// current_city is read once in onCreate, so a later change appears only when this screen
		// is created again.
		tv.setText(Ymappa_application.current_city);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.choose_ct_back:
				// Starts HomeActivity without calling finish() on this screen.
				Intent intent =new Intent(ChooseCt.this,HomeActivity.class);
				startActivity(intent);
				break;
		}
	}
}
