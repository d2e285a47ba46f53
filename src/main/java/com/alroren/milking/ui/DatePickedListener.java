/*
 * Confirm handler of the birthday date picker, which writes the picked date into the birthday
 * text, saves the baby info and then closes the dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class DatePickedListener implements View.OnClickListener {
	final BirthdayClickListener birthdayClickListener;
	
	DatePickedListener(BirthdayClickListener birthdayClickListener) {
		this.birthdayClickListener = birthdayClickListener;
	}

	@Override
	public void onClick(View v) {
		// DatePicker months are zero-based, so a picked March reports getMonth() 2 and 3 is
		// passed.
		birthdayClickListener.settingActivity.babyBirthdayText.setText(DateTimeUtils.getFormatDate(birthdayClickListener.settingActivity.datePicker.getYear(), birthdayClickListener.settingActivity.datePicker.getMonth()+1, birthdayClickListener.settingActivity.datePicker.getDayOfMonth()));
		// This must follow setText, because UpdateBabyResponseHandler reads babyBirthdayText when
		// the save succeeds.
		birthdayClickListener.settingActivity.updateBabyInfo();
		birthdayClickListener.settingActivity.dismissDatePickerDialog();
	}
}
