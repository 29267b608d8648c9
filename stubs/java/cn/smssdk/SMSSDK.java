/*
 * Stand-in for Mob's SMS verification SDK (an outside service that can't be had here). It sends
 * no SMS: a requested code is a random 4-digit number, kept per phone and written to the log as
 * its "SMS"; a submitted code is right only when it is the one last sent to that phone.
 */
package cn.smssdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	/** 给手机号发验证码 */
	public static synchronized void getVerificationCode(String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(phone, code);
		Log.i("SMSSDK", "SMS to " + phone + ": " + code);
	}

	/** 校验手机号收到的验证码 */
	public static synchronized boolean submitVerificationCode(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}
}
