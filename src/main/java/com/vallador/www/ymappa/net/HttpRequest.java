/*
 * Thin static facade whose get and post pass the URL, parameters and callback unchanged to
 * HttpUtil's asynchronous calls.
 */
package com.vallador.www.ymappa.net;

import com.vallador.www.ymappa.util.HttpUtil;

import java.util.List;

/**
 * 其他版本界面用的请求入口，交给 HttpUtil 去做
 */
public class HttpRequest {

	public static void get(String url, HttpUtil.CallBack callBack) {
		HttpUtil.doGetAsyn(url, callBack);
	}

	public static void post(String url, List params, HttpUtil.CallBack callBack) {
		HttpUtil.doPostAsyn(url, params, callBack);
	}
}
