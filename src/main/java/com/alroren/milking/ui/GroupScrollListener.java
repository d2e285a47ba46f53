/*
 * Asks for more group-log entries when the list comes to rest on its last row. The shared
 * isLoading flag stops a second request while one is still pending.
 */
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
		owner.lastItem = owner.lw_grouplog.getLastVisiblePosition();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 adapter rows, lastItem 19 plus 1 equals 20, so coming to rest there triggers
		// addtLog.
		if (scrollState == SCROLL_STATE_IDLE
				&& owner.lastItem + 1 == owner.logAdapter.getCount()) {
			if (owner.isLoading) {
				Log.i(owner.TAG, "正在加载，返回");
				return;
			}
			Log.i(owner.TAG, "展示更多视图");
			owner.isLoading = true;
			owner.addtLog();
		}
	}
}
