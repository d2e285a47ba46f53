/*
 * Logs an analytics click event and then calls the activity's addSuishouji.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class AddMedicineQuickRecordClickListener implements
		View.OnClickListener {
	final AddMedicineRecordActivity activity;

	AddMedicineQuickRecordClickListener(AddMedicineRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any exception from the analytics call is printed and swallowed, so addSuishouji still
		// runs.
		try {
			MobclickAgent.onEvent(activity, "homepage_medicine_suishouji");
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.addSuishouji();
	}
}
