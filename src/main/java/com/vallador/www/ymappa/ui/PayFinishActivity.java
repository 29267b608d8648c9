/*
 * Shows the layout for a finished payment and inflates the pay_finish options menu.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.vallador.www.ymappa.R;

public class PayFinishActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_finish);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.pay_finish, menu);
		return true;
	}

}
