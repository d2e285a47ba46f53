package com.alroren.milking.ui;

import android.util.Log;
import android.widget.AbsListView;

/*
 *  外部使用类，Group Activity
 */
class GroupScrollListener implements AbsListView.OnScrollListener {

	final GroupActivity owner;

	GroupScrollListener(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// pageStart holds the last visible position and is updated on every scroll callback.
		owner.pageStart = owner.logListView.getLastVisiblePosition();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// More logs load once scrolling stops with the final item visible, e.g. pageStart 19 with
		// 20 items.
		if (scrollState == SCROLL_STATE_IDLE
				&& owner.pageStart + 1 == owner.logAdapter.getCount()) {
			// loadingMore blocks a second request while one is already running.
			if (owner.loadingMore) {
				Log.i(owner.TAG, "正在加载，返回");
				return;
			}
			Log.i(owner.TAG, "展示更多视图");
			owner.loadingMore = true;
			owner.loadMoreLogs();
		}
	}
}
