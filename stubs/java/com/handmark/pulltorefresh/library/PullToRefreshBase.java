/*
 * Stand-in for the Android-PullToRefresh library's base view: it wraps a scrolling view, and a
 * pull past PULL_DISTANCE at its top or bottom calls the listener once until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	static final int PULL_DISTANCE = 100;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * This stub only clears the flag; the library also hides its loading header or footer.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Any vertical move past PULL_DISTANCE is taken here, ready or not; the library
			// intercepts only when the view is at the edge being pulled.
			return Math.abs(event.getY() - downY) > PULL_DISTANCE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dy = event.getY() - downY;
			boolean start = dy > PULL_DISTANCE && isReadyForPullStart()
					&& (mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
			boolean end = -dy > PULL_DISTANCE && isReadyForPullEnd()
					&& (mode == Mode.PULL_FROM_END || mode == Mode.BOTH);
			if ((start || end) && !refreshing && listener != null) {
				refreshing = true;
				listener.onRefresh(this);
			}
		}
		return true;
	}
}
