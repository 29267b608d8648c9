/*
 * Callbacks for the recharge-card screen. The three HTTP callbacks each wrap the reply as a
 * JSONObject and post it to ChongzhikaHandler under their own code; the handler then either goes
 * on to the save step or shows a toast. A code check must succeed first, because only that path
 * calls saveRedeemCode. The password dialog listeners copy the typed password into the activity
 * and start the recharge.
 */
package com.vallador.www.ymappa.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vallador.www.ymappa.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChongzhikaActivity 的回调，消息里都是服务器的应答（JSONObject）。
 * CHECKED：兑换码存在时绑定到输入的手机号；SAVED：兑换结果；RECHARGED：充值卡充值结果
 */
class ChongzhikaHandler extends Handler {
	static final int CHECKED = 1;
	static final int SAVED = 2;
	static final int RECHARGED = 3;
	private ChongzhikaActivity activity;

	ChongzhikaHandler(ChongzhikaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		JSONObject json = (JSONObject) msg.obj;
		// A missing "success" key yields an empty string and counts as failure.
		boolean success = "true".equals(json.optString("success"));
		String text;
		if (msg.what == CHECKED) {
			if (success) {
				// Returns early: a passed check shows no toast and leads straight on to the save
				// request.
				activity.saveRedeemCode();
				return;
			}
			text = "兑换码不存在或已使用";
		} else if (success) {
			// Any code other than CHECKED and SAVED, which here is RECHARGED, gets the recharge
			// wording.
			text = msg.what == SAVED ? "兑换成功" : "充值成功";
		} else {
			// The server's msg text is preferred. With no msg key, a failed RECHARGED reply shows
			// "充值失败" and a failed SAVED reply shows "兑换失败".
			text = json.optString("msg", msg.what == SAVED ? "兑换失败" : "充值失败");
		}
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}

class CardCheckCallback implements HttpUtil.CallBack {
	private ChongzhikaActivity activity;

	CardCheckCallback(ChongzhikaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		try {
			// A reply that is not valid JSON sends no message, so the user sees no result.
			activity.handler.obtainMessage(ChongzhikaHandler.CHECKED, new JSONObject(result)).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

class CardSaveCallback implements HttpUtil.CallBack {
	private ChongzhikaActivity activity;

	CardSaveCallback(ChongzhikaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		try {
			activity.handler.obtainMessage(ChongzhikaHandler.SAVED, new JSONObject(result)).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

class RechargeCallback implements HttpUtil.CallBack {
	private ChongzhikaActivity activity;

	RechargeCallback(ChongzhikaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		try {
			activity.handler.obtainMessage(ChongzhikaHandler.RECHARGED, new JSONObject(result)).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

// 支付密码对话框的确定：取输入的密码去充值
class PasswordOkListener implements DialogInterface.OnClickListener {
	private ChongzhikaActivity activity;

	PasswordOkListener(ChongzhikaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The password is stored on the activity before submitRecharge is called, because that
		// method takes no parameter to carry it.
		activity.payPassword = activity.passwordInput.getText().toString();
		activity.submitRecharge();
	}
}

class PasswordCancelListener implements DialogInterface.OnClickListener {
	private ChongzhikaActivity activity;

	PasswordCancelListener(ChongzhikaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.passwordDialog.dismiss();
	}
}
