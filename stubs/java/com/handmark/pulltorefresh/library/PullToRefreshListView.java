/*
 * Stand-in for the Android-PullToRefresh library's list: a ListView with one header row (the pull
 * hint), so the positions it reports are one above the adapter's.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView list = new ListView(context);
		TextView header = new TextView(context);
		// A fixed text row here; the library's header holds its loading view.
		header.setText("下拉刷新");
		list.addHeaderView(header, null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return refreshableView.getChildCount() == 0
				|| (refreshableView.getFirstVisiblePosition() == 0
						&& refreshableView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int last = refreshableView.getCount() - 1;
		return refreshableView.getChildCount() == 0
				|| (refreshableView.getLastVisiblePosition() == last && refreshableView
						.getChildAt(refreshableView.getChildCount() - 1).getBottom() <= refreshableView.getHeight());
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}
}
