/*
 * Submits the medicine record: it logs an analytics event, then calls addRecordwithSuishouji when
 * fromSuishouji is set and addRecord otherwise.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class AddMedicineSubmitClickListener implements
		android.view.View.OnClickListener {
	final AddMedicineRecordActivity activity;

	AddMedicineSubmitClickListener(AddMedicineRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// An analytics exception is printed and swallowed, so submission still happens.
		try {
			MobclickAgent.onEvent(activity, "homepage_medicine_submit");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (activity.fromSuishouji) {
			activity.addRecordwithSuishouji();
		} else {
			activity.addRecord();
		}
	}

}
