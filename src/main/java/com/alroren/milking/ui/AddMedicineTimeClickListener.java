/*
 * Logs an analytics event, then opens the activity's date-time picker set to the current moment,
 * with a confirm listener that writes the choice into txt_time.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class AddMedicineTimeClickListener implements
		View.OnClickListener {
	final AddMedicineRecordActivity activity;

	AddMedicineTimeClickListener(AddMedicineRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A failing analytics call is only printed, so the picker still opens.
		try {
			MobclickAgent.onEvent(activity, "homepage_medicine_time");
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.showDateTimePickerDailog(new Date(),
				new AddMedicineDateTimeConfirmListener(this));
	}

}
