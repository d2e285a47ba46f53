/*
 * Confirms the date-time picker of AddMedicineRecordActivity by writing the five picker values
 * into txt_time as the formatted date, a space and the formatted time, then dismissing the dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class AddMedicineDateTimeConfirmListener implements
		View.OnClickListener {
	final AddMedicineTimeClickListener owner;

	AddMedicineDateTimeConfirmListener(AddMedicineTimeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// AddMedicineRecordHandler and AddMedicineSubmitHandler read this text back with
		// "yyyy-MM-dd HH:mm", so these formatters must agree with that pattern.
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
