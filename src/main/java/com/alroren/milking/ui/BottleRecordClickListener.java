/*
 * Records an analytics event for the tap, then asks the owning activity to open its note editor;
 * an exception from the analytics call is only printed, so the editor still opens.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class BottleRecordClickListener implements View.OnClickListener {
	final AddBottleRecordActivity activity;
	BottleRecordClickListener(AddBottleRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try{
			MobclickAgent.onEvent(activity, "homepage_bottle_suishouji");
		}catch(Exception e){
			e.printStackTrace();
		}

		// 打开笔记编辑
		activity.addSuishouji();
	}

}
