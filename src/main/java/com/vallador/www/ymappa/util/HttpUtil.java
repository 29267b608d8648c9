/*
 * Blocking HTTP GET and form POST over HttpURLConnection with 5-second timeouts, plus async
 * wrappers that run each request on a new thread. Every request goes through open, which
 * percent-encodes non-ASCII characters, and readBytes, which rejects any status but 200 and
 * returns the whole body; the String forms decode it as UTF-8.
 */
package com.vallador.www.ymappa.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求工具：在子线程里请求，结果在该子线程回调
 */
public class HttpUtil {
	private static final int TIMEOUT_IN_MILLIS = 5000;

	public interface CallBack {
		void onRequestComplete(String result);
	}

	/**
	 * 异步的Get请求；请求失败时不回调
	 */
	public static void doGetAsyn(final String urlStr, final CallBack callBack) {
		new Thread() {
			public void run() {
				// The callback runs inside the try on this worker thread, so UI work must be
				// posted elsewhere, and an exception it throws is logged like a failed request.
				try {
					String result = doGet(urlStr);
					if (callBack != null) {
						callBack.onRequestComplete(result);
					}
				} catch (Exception e) {
					Log.e("TAG", "请求失败 " + urlStr, e);
				}
			}
		}.start();
	}

	/**
	 * 异步的Post请求，参数以表单方式提交；请求失败时不回调
	 */
	public static void doPostAsyn(final String urlStr,
			final List<BasicNameValuePair> params, final CallBack callBack) {
		new Thread() {
			public void run() {
				try {
					String result = doPost(urlStr, params);
					if (callBack != null) {
						callBack.onRequestComplete(result);
					}
				} catch (Exception e) {
					Log.e("TAG", "请求失败 " + urlStr, e);
				}
			}
		}.start();
	}

	public static String doGet(String urlStr) throws Exception {
		return new String(readBytes(open(urlStr)), "UTF-8");
	}

	public static String doPost(String urlStr, List<BasicNameValuePair> params)
			throws Exception {
		// Each name and value is URL-encoded and pairs are joined with &, e.g. (userId, 7) and
		// (password, null) give userId=7&password=; null params send an empty body.
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (BasicNameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		HttpURLConnection conn = open(urlStr);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		return new String(readBytes(conn), "UTF-8");
	}

	/**
	 * 读取一个地址的全部字节，图片下载也用它
	 */
	public static byte[] readBytes(HttpURLConnection conn) throws Exception {
		// Any status other than 200, e.g. 201 or 404, throws, so async callers get no callback.
		if (conn.getResponseCode() != 200) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads in 4 KB chunks until end of stream, then closes and disconnects.
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		is.close();
		conn.disconnect();
		return baos.toByteArray();
	}

	public static HttpURLConnection open(String urlStr) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(urlStr))
				.openConnection();
		conn.setReadTimeout(TIMEOUT_IN_MILLIS);
		conn.setConnectTimeout(TIMEOUT_IN_MILLIS);
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("charset", "UTF-8");
		return conn;
	}

	/**
	 * 地址里的中文等非ASCII字符按UTF-8百分号编码
	 */
	static String encodeUrl(String urlStr) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (char c : urlStr.toCharArray()) {
			// Only characters above 127 are encoded, one at a time; ASCII, spaces included, passes
			// unchanged, e.g. ?q=中 becomes ?q=%E4%B8%AD.
			if (c > 127) {
				sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
