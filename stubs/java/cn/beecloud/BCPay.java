/*
 * Stand-in for the BeeCloud payment SDK (a billing service that can't be had here). It takes no
 * money: every payment is answered with `answer`, which is unpaid. Only test code may replace it.
 */
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;

import java.util.Map;

public class BCPay {
	/** What every payment answers: unpaid. */
	public static BCResult answer = new BCResult(false, "用户支付未完成");

	private static BCPay instance;

	public static synchronized BCPay getInstance(Context context) {
		if (instance == null) {
			instance = new BCPay();
		}
		return instance;
	}

	public void reqWXPaymentV3Async(String billTitle, String billTotalFee, String billNum,
			String billSource, Map<String, String> optional, BCCallback callback) {
		pay(billTotalFee, callback);
	}

	public void reqAliPaymentAsync(String billTitle, String billTotalFee, String billNum,
			Map<String, String> optional, BCCallback callback) {
		pay(billTotalFee, callback);
	}

	/** Answers on a worker thread, as the SDK does after its own network round. */
	private void pay(String billTotalFee, final BCCallback callback) {
		new Thread() {
			public void run() {
				callback.done(answer);
			}
		}.start();
	}
}
