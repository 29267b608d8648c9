/*
 * Callbacks for the event screen. ActivityListCallback reduces the event list to its first entry
 * as a string map. HuodongHandler shows that entry's title and time and works out whether it has
 * expired, while JoinCallback passes the claim reply on for a toast.
 */
package com.vallador.www.ymappa.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vallador.www.ymappa.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HuodongActivity 的回调。LOADED：当前活动（Map：id、title、time、days）；JOINED：领取的应答（JSONObject）
 */
class HuodongHandler extends Handler {
	static final int LOADED = 1;
	static final int JOINED = 2;
	private HuodongActivity activity;

	HuodongHandler(HuodongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == LOADED) {
			// putAll merges into the existing map, so keys from an earlier load are overwritten,
			// not removed.
			activity.activityData.putAll((Map) msg.obj);
			activity.titleView.setText((String) activity.activityData.get("title"));
			activity.timeView.setText((String) activity.activityData.get("time"));
			// The event counts as expired only when the expiry day is strictly before today.
			// Expiry 120 with today 121 gives true; both at 120 gives false.
			activity.expiredFlag = activity.expiryDayOfYear() < activity.currentDayOfYear();
		} else {
			// Every message other than LOADED is treated as a join reply.
			JSONObject json = (JSONObject) msg.obj;
			Toast.makeText(activity, "true".equals(json.optString("success")) ? "领取成功"
					: json.optString("msg", "领取失败"), Toast.LENGTH_SHORT).show();
		}
	}
}

// 当前活动：{"data":[{"id","title","time","days"}]}，取第一个
class ActivityListCallback implements HttpUtil.CallBack {
	private HuodongActivity activity;

	ActivityListCallback(HuodongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		Map<String, String> data = new HashMap<String, String>();
		try {
			// An empty data array makes getJSONObject(0) throw, and so does any missing key.
			// Either way nothing is posted and the screen keeps its old text.
			JSONObject o = new JSONObject(result).getJSONArray("data").getJSONObject(0);
			data.put("id", o.getString("id"));
			data.put("title", o.getString("title"));
			data.put("time", o.getString("time"));
			data.put("days", o.getString("days"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		activity.handler.obtainMessage(HuodongHandler.LOADED, data).sendToTarget();
	}
}

class JoinCallback implements HttpUtil.CallBack {
	private HuodongActivity activity;

	JoinCallback(HuodongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		try {
			activity.handler.obtainMessage(HuodongHandler.JOINED, new JSONObject(result)).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
