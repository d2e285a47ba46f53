/*
 * When another NumberPicker changes, resets the day picker's maximum from the stored month and
 * that picker's current value.
 */
package com.alroren.milking.ui.Base;

import android.widget.NumberPicker;

import com.alroren.milking.utils.DateTimeUtils;

class DayPickerValueListener implements
		NumberPicker.OnValueChangeListener {

	final BaseActivity activity;
	final int month;

	DayPickerValueListener(BaseActivity activity, int month) {
		this.activity = activity;
		this.month = month;
	}

	@Override
	public void onValueChange(NumberPicker picker, int arg1, int arg2) {
		// Uses getValue(), which already holds the new value passed as arg2.
		activity.picker_day
				.setMaxValue(DateTimeUtils.getMaxDaysofMonth(this.month,
						picker.getValue()));
	}

}
