/*
 * Confirms SetBabyInfoActivity's date-time dialog: the picked date and time go into birthdayEdit
 * as one string joined by a space, and the dialog is closed.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class DateTimeConfirmClickListener implements View.OnClickListener {

    final SetBabyInfoActivity activity;

    DateTimeConfirmClickListener(SetBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // DatePicker months start at 0, so 1 is added: picking March gives getMonth() 2, which is
        // passed as 3.
        activity.birthdayEdit.setText(DateTimeUtils.getFormatDate(activity.datePicker.getYear(), activity.datePicker.getMonth() + 1, activity.datePicker.getDayOfMonth()) + " " + DateTimeUtils.getFormatTime(activity.timePicker.getCurrentHour(), activity.timePicker.getCurrentMinute()));
        activity.DateTimePickerDialog.dismiss();
    }
}
