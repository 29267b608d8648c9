/*
 * Holds app-wide state in static fields, defaulting to a central Beijing position, and at start
 * reloads the push setting from the shared preferences, on when unset.
 */
package com.vallador.www.ymappa.background;

import android.app.Application;

/**
 * 应用全局：当前城市、位置和推送开关
 */
public class Ymappa_application extends Application {
	/** 首页标题上的城市 */
	public static String home_title_city = "北京";
	/** 选择城市界面显示的当前城市 */
	public static String current_city = "北京";
	/** 当前位置（北京） */
	public static double latitude = 39.915;
	public static double longitude = 116.404;
	/** 是否接收推送通知 */
	public static boolean isJSTZ = true;

	@Override
	public void onCreate() {
		super.onCreate();
		isJSTZ = getSharedPreferences("vallador", MODE_PRIVATE).getBoolean("isJSTZ", true);
	}
}
