/*
 * Opens the date-time picker dialog starting at the current time, and wires its confirm button to
 * a DateTimePickerConfirmListener that reaches the activity through this listener.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.Date;

class UpdateMilkingRecordDateClickListener implements OnClickListener {

	final UpdateMilkingRecordActivity activity;
	UpdateMilkingRecordDateClickListener(UpdateMilkingRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showDateTimePickerDailog(
				new Date(), new DateTimePickerConfirmListener(this));
	}

}
