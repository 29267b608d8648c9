/*
 * Loads the search list. SearchIdsCallback parses the reply into the activity's names and posts an
 * empty message. SearchHandler then hides the progress bar and shows the names through a new
 * adapter.
 */
package com.vallador.www.ymappa.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import com.vallador.www.ymappa.util.HttpUtil;

import java.util.ArrayList;

/**
 * SearchActivity 的回调：全部技师的名字取到后在主线程放进列表，列表按输入过滤
 */
class SearchHandler extends Handler {
	private SearchActivity activity;

	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressBar.setVisibility(View.GONE);
		// The adapter gets a copy of names, so later changes to names do not alter the list until
		// a new adapter is built.
		activity.resultAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new ArrayList<String>(activity.names));
		activity.resultList.setAdapter(activity.resultAdapter);
	}
}

class SearchIdsCallback implements HttpUtil.CallBack {
	private SearchActivity activity;

	SearchIdsCallback(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestComplete(String result) {
		activity.parseNames(result);
		activity.handler.sendEmptyMessage(0);
	}
}
