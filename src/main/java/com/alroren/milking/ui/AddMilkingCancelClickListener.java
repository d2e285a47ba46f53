/*
 * Cancels the milking screen by posting AddRecordFinishEvent(false) and then finishing
 * AddMilkingRecordActivity, the same exit the medicine cancel listener takes.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class AddMilkingCancelClickListener implements
		android.view.View.OnClickListener {
	final AddMilkingRecordActivity activity;

	AddMilkingCancelClickListener(AddMilkingRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new AddRecordFinishEvent(false));
		activity.finish();
	}
}
