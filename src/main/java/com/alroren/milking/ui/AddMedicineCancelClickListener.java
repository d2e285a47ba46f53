/*
 * Cancels the medicine screen by posting AddRecordFinishEvent(false) and then finishing
 * AddMedicineRecordActivity.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class AddMedicineCancelClickListener implements
		android.view.View.OnClickListener {
	final AddMedicineRecordActivity activity;

	AddMedicineCancelClickListener(AddMedicineRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The false flag separates this exit from the true event that the record handlers post on
		// success.
		EventBus.getDefault().post(new AddRecordFinishEvent(false));
		activity.finish();
	}

}
