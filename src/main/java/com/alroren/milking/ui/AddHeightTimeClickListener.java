/*
 * Opens the activity's date-time picker set to the current moment, passing a confirm listener that
 * writes the chosen value into txt_time.
 */
package com.alroren.milking.ui;

import android.view.View;

import java.util.Date;

class AddHeightTimeClickListener implements View.OnClickListener {
	final AddHeightActivity activity;

	AddHeightTimeClickListener(AddHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDateTimePickerDailog(new Date(),
				new AddHeightDateTimeConfirmListener(this));
	}
}
