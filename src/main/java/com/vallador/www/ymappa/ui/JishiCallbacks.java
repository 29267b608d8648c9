/*
 * Paging loop for the technician list. A pull-to-refresh gesture calls loadPage, JishiPageCallback
 * parses the page into the activity's items and posts an empty message, and JishiHandler pushes
 * items to the adapter, ends the refresh and reinstalls the listener.
 */
package com.vallador.www.ymappa.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vallador.www.ymappa.util.HttpUtil;

/**
 * 主题店项目的技师列表（ThemeJishiActivity）的回调：每页解析后在主线程刷新，
 * 还没取完（items 少于 total）时上拉加载下一页
 */
class JishiHandler extends Handler {
	private ThemeJishiActivity activity;

	JishiHandler(ThemeJishiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.jishiAdapter.setData(activity.items);
		activity.listView.onRefreshComplete();
		// Clearing the listener first means one stays attached only if setupRefresh sets it again.
		activity.listView.setOnRefreshListener(null);
		activity.setupRefresh();
	}
}

class JishiPageCallback implements HttpUtil.CallBack {
	private ThemeJishiActivity activity;

	JishiPageCallback(ThemeJishiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		// Parsing must finish before the message is sent, because the handler reads items as soon
		// as it runs.
		activity.parseJishiList(result);
		activity.handler.sendEmptyMessage(0);
	}
}

class JishiRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private ThemeJishiActivity activity;

	JishiRefreshListener(ThemeJishiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadPage();
	}
}
