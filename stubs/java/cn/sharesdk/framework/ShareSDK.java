/*
 * Stand-in for the ShareSDK framework: nothing to set up, sharing goes through Android itself.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
