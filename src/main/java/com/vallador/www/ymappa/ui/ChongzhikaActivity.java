/*
 * Handles two card flows from one form that holds a card or code and a phone number. The top
 * button opens a payment-password dialog whose listeners receive this activity; submitRecharge
 * then validates the inputs and posts the recharge with the password. The check button validates
 * the same fields and asks the server whether the redeem code exists. saveRedeemCode reuses the
 * cardId and userId captured by that check to save the code for the user. Replies go to the
 * callback classes, and each one is given this activity.
 */
package com.vallador.www.ymappa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vallador.www.ymappa.R;
import com.vallador.www.ymappa.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ChongzhikaActivity extends Activity implements OnClickListener {
	EditText cardCodeInput;
	EditText phoneInput;

	Handler handler = new ChongzhikaHandler(this);

	private void initViews() {
		cardCodeInput = (EditText) findViewById(R.id.app_activity_chongzhika_card_code_input);
		phoneInput = (EditText) findViewById(R.id.app_activity_chongzhika_phone_number_input);
		Button addButton = (Button) findViewById(R.id.app_activity_chongzhika_pintu);
		Button checkButton = (Button) findViewById(R.id.app_activity_chongzhika_check);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.app_activity_chongzhika_back_layout);
		addButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		checkButton.setOnClickListener(this);
	}

	private String userId;
	private String cardId;

	final void submitRecharge() {
		cardId = cardCodeInput.getText().toString();
		userId = phoneInput.getText().toString();

		// The checks run in order and only the first empty field is reported; payPassword is
		// whatever was stored before this call.
		if ("".equals(cardId)) {
			Toast.makeText(this, "请输入要充值卡卡号", Toast.LENGTH_SHORT).show();
		} else if ("".equals(userId)) {
			Toast.makeText(this, "请输入要充值的手机号码", Toast.LENGTH_SHORT).show();
		} else if ("".equals(payPassword)) {
			Toast.makeText(this, "请输入您的支付密码", Toast.LENGTH_SHORT).show();
		} else {
			recharge();
		}
	}

	/**
	 * This overwrites cardId and userId even when validation then fails, so a later saveRedeemCode
	 * sends these latest values.
	 */
	private void checkRedeemCode() {
		cardId = cardCodeInput.getText().toString();
		userId = phoneInput.getText().toString();

		if ("".equals(cardId)) {
			Toast.makeText(this, "请输入兑换码", Toast.LENGTH_SHORT).show();
		} else if ("".equals(userId)) {
			Toast.makeText(this, "请输入注册的手机号码", Toast.LENGTH_SHORT).show();
		} else {

			String url = "http://203.0.113.10/rest/services/app/ldxmojuanuseexits/getlistjson?moquanId="
					+ cardId;
			Log.d("TAg", "地址难道是不对的吗" + url);
			HttpRequest.get(url, new CardCheckCallback(this));
		}
	}

	private void recharge() {
		// The values are sent as form fields: the card number as id, the phone number as userId
		// and the payment password as zhifuPassword.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("id", cardId));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("zhifuPassword", payPassword));
		Log.d("TAG", "我充值的参数对不对" + cardId + "*****" + userId);
		HttpRequest.post(
				"http://203.0.113.10/rest/services/app/chongzhika/chongzhikashiyong?",
				params, new RechargeCallback(this));
	}

	Dialog passwordDialog;
	String payPassword;
	EditText passwordInput;

	private void showPasswordDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("请输入您的支付密码");
		// A new input is built for each dialog and kept in passwordInput, replacing any earlier
		// one.
		passwordInput = new EditText(this);
		b.setView(passwordInput);
		b.setPositiveButton("确定", new PasswordOkListener(this));
		b.setNegativeButton("取消", new PasswordCancelListener(this));
		passwordDialog = b.create();
		passwordDialog.show();
	}

	protected void saveRedeemCode() {
		// This takes no input of its own. It relies on cardId and userId set by the last
		// checkRedeemCode and concatenates them into the query without encoding.
		String url = "http://203.0.113.10/rest/services/app/ldxmojuansave/save?moquanId="
				+ cardId + "&userId=" + userId;
		Log.d("TAG", "urll=" + url);
		HttpRequest.get(url, new CardSaveCallback(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.app_activity_chongzhika_back_layout) {
			finish();
		} else if (v.getId() == R.id.app_activity_chongzhika_pintu) {
			showPasswordDialog();
		} else if (v.getId() == R.id.app_activity_chongzhika_check) {
			checkRedeemCode();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_chongzhi);
		initViews();
	}

}
