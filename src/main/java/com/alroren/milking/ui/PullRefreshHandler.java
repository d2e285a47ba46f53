/*
 * Pull-to-refresh callbacks for the Suishouji activity. The library's default check allows a pull
 * only when the content is scrolled to its top, and starting a refresh reloads the data through
 * initData.
 */
package com.alroren.milking.ui;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler implements PtrHandler {
	final SuishoujiActivity suishoujiActivity;
	
	PullRefreshHandler(SuishoujiActivity suishoujiActivity) {
		this.suishoujiActivity = suishoujiActivity;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(
				frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// AutoRefreshTask's autoRefresh call also arrives here.
		suishoujiActivity.initData();
	}
}
