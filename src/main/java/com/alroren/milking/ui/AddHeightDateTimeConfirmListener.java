/*
 * Confirms the date-time picker of AddHeightActivity. It reads the year, month, day, hour and
 * minute pickers and writes them to txt_time as the formatted date, a space and the formatted
 * time, then dismisses the picker dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class AddHeightDateTimeConfirmListener implements View.OnClickListener {
	final AddHeightTimeClickListener owner;

	AddHeightDateTimeConfirmListener(AddHeightTimeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The activity is reached through the time-click listener that created this listener.
		owner.activity.txt_time.setText(DateTimeUtils.getFormatDate(
				owner.activity.picker_year.getValue(),
				owner.activity.picker_month.getValue(),
				owner.activity.picker_day.getValue())
				+ " "
				+ DateTimeUtils.getFormatTime(
						owner.activity.picker_hour.getValue(),
						owner.activity.picker_minute.getValue()));
		owner.activity.DateTimePickerDialog.dismiss();
	}
}
