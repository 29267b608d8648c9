/*
 * Collects a contact name, phone and address and posts them, with the stored user id, to an
 * address-save service. In onCreate, loadThemeFlag must run before initViews, because initViews
 * reads useFixedAddress to decide whether the address field is prefilled and locked.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.net.HttpRequest;

public class TianjiaAddressActivity extends Activity implements OnClickListener {

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private Button submitButton;
	private boolean useFixedAddress;
	Intent nextIntent;
	int source;
	String name;
	String phone;
	String address;
	Handler handler = new AddressHandler(this);
	
	private void initViews() {
		RelativeLayout parentLayout=(RelativeLayout) findViewById(R.id.toptabADDA_navgationLAYOUt);
		parentLayout.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.ADDA_ITEM_name);
		phoneEdit = (EditText) findViewById(R.id.ADDA_ITEM_phone);
		addressEdit = (EditText) findViewById(R.id.ADDA_ITEM_address);
		submitButton = (Button) findViewById(R.id.ADDA_GOONYUYUE);
		submitButton.setOnClickListener(this);
		// Read from the "iswho" int extra, defaulting to 0 when absent.
		source = getIntent().getIntExtra("iswho", 0);
		
		// When the "istheme" preference is true, the address field shows a fixed text, is disabled
		// and is drawn at half opacity, so the user cannot change it.
		if (useFixedAddress) {
			addressEdit.setText("示例市示例街1号");
			addressEdit.setEnabled(false);
			addressEdit.setAlpha(0.5f);
		}
	}
	private void loadThemeFlag() {
		SharedPreferences preferences = 
				getSharedPreferences("istheme", Activity.MODE_APPEND);
		// Defaults to false when the preference has never been written.
		useFixedAddress = preferences.getBoolean("istheme", false);
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.toptabADDA_navgationLAYOUt) {
			finish();
		}else if (v.getId()==R.id.ADDA_GOONYUYUE) {
			nextIntent = new Intent(this, YuyueActivity.class);
			name = nameEdit.getText().toString();
			 phone = phoneEdit.getText().toString();
			 address = addressEdit.getText().toString();
			// Each field is checked in order, and the first empty one shows its own prompt and
			// stops. Only an exactly empty string fails, so text made of spaces passes.
			if("".equals(name)){
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(phone)){
				Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(address)){
				Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
				return;
			}
			String url = 
					"http://203.0.113.10/rest/services/app/ldxuseraddress/save";
			SharedPreferences preferences=
					getSharedPreferences("vallador", MODE_PRIVATE);
			// Falls back to a fixed default id when no user has been stored under "user".
			String userId=preferences.getString("user", "000000000000000");//获取userid
			List params = new ArrayList();
			params.add(new BasicNameValuePair("userid", userId)); 
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("mobile", phone));
			params.add(new BasicNameValuePair("name", name));
			// The four form values are sent as name/value pairs, and the reply goes to
			// AddressSaveCallback.
			HttpRequest.post(url, params, new AddressSaveCallback(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianjia_address);
		loadThemeFlag();
		initViews();
	}

}
