/*
 * Moves the theme list load off the main thread: the HTTP worker parses the reply into the
 * activity's themes, then signals the handler, which pushes that list to the adapter on its own
 * thread.
 */
package com.vallador.www.ymappa.ui;

import android.os.Handler;
import android.os.Message;

import com.vallador.www.ymappa.util.HttpUtil;

/**
 * 主题店列表（HomeThemeActivity）的回调：子线程解析，Handler 在主线程刷新列表
 */
class ThemeHandler extends Handler {
	private HomeThemeActivity activity;

	ThemeHandler(HomeThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.themeAdapter.setData(activity.themes);
	}
}

class ThemeListCallback implements HttpUtil.CallBack {
	private HomeThemeActivity activity;

	ThemeListCallback(HomeThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		activity.parseThemes(result);
		activity.handler.sendEmptyMessage(0);
	}
}
