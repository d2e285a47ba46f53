/*
 * Drives paging of the Suishouji list: every scroll callback records the last visible position,
 * and when scrolling comes to rest on the final row it starts one load through addData.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class SuishoujiScrollListener implements OnScrollListener {

	final SuishoujiActivity activity;
	SuishoujiScrollListener(SuishoujiActivity activity){
		this.activity = activity;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Read from suishoujiList itself rather than from the callback arguments.
		activity.lastItem = activity.suishoujiList.getLastVisiblePosition();
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling stopped on the last item: load the next page unless a load is already running
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && activity.lastItem + 1 == activity.suishoujiAdapter.getCount()){
            // With 20 rows, the check above passes once lastItem is 19, since 19 + 1 equals
            // getCount() of 20.
            if(activity.isLoading){
            	Log.i(activity.TAG, "正在加载，返回");
            }else{
            	Log.i(activity.TAG, "展示更多视图");
            	// Set before addData, so further idle events are ignored until the load-more
            	// handler clears it.
            	activity.isLoading = true;
            	activity.addData();
            }
            
        }
		
	}

}
