/*
 * Submit handler for the bottle-record screen: it logs an analytics event, stores the chosen
 * amount, then saves the record through one of two activity methods.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.SharedPrefs;
import com.umeng.analytics.MobclickAgent;

class BottleSubmitClickListener implements View.OnClickListener {
	final AddBottleRecordActivity addBottleActivity;
	
	BottleSubmitClickListener(AddBottleRecordActivity addBottleActivity) {
		this.addBottleActivity = addBottleActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			MobclickAgent.onEvent(addBottleActivity, "homepage_bottle_submit");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The amount is stored before saving, so it is kept even if the save later fails.
		SharedPrefs.putInt("bottle_record", addBottleActivity.redmilkAmount);//记住上次的选择
		// fromSuishouji chooses the save variant.
		if (addBottleActivity.fromSuishouji) {
			addBottleActivity.addRecordwithSuishouji();
		} else {
			addBottleActivity.addRecord();
		}
	}
}
