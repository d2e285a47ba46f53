/*
 * Copies the activity's picked date into the birthday field through DateTimeUtils.getFormatDate,
 * then closes the picker dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class DatePickerOkClickListener implements View.OnClickListener {
    final DatePickerClickListener listener;

    DatePickerOkClickListener(DatePickerClickListener datePickerClickListener) {
        listener = datePickerClickListener;
    }


    @Override
    public void onClick(View v) {
        // DatePicker months count from 0, so 1 is added; picking March passes month 3.
        listener.activity.birthdayEdit.setText(DateTimeUtils.getFormatDate(listener.activity.datePicker.getYear(), listener.activity.datePicker.getMonth() + 1,
                listener.activity.datePicker.getDayOfMonth()));
        listener.activity.dismissDatePickerDialog();
    }
}
