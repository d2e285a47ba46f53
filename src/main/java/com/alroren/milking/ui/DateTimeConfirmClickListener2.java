/*
 * Confirms the date-time picker dialog: it reads the year, month, day, hour and minute pickers on
 * the activity held by a BottleTimeClickListener, writes them into the time text and closes the
 * dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class DateTimeConfirmClickListener2 implements View.OnClickListener {
    final BottleTimeClickListener listener;

    DateTimeConfirmClickListener2(BottleTimeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The date and time parts are formatted separately and joined by one space.
        this.listener.activity.txt_time.setText(DateTimeUtils.getFormatDate(this.listener.activity.picker_year.getValue(), this.listener.activity.picker_month.getValue(), this.listener.activity.picker_day.getValue()) + " " + DateTimeUtils.getFormatTime(this.listener.activity.picker_hour.getValue(), this.listener.activity.picker_minute.getValue()));
        this.listener.activity.DateTimePickerDialog.dismiss();
    }
}
