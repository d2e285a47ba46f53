/*
 * Confirms the add-head screen's date-time dialog. It reads the five picker wheels through the
 * parent listener's activity, writes the result into the time field and closes the dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class DateTimeConfirmListener implements View.OnClickListener {

    final DateTimePickerListener parentListener;
    DateTimeConfirmListener(DateTimePickerListener parentListener){
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(View view) {
        // The text is the formatted year-month-day, then one space, then the formatted hour and
        // minute.
        parentListener.activity.txt_time.setText(DateTimeUtils.getFormatDate(parentListener.activity.picker_year.getValue(), parentListener.activity.picker_month.getValue(), parentListener.activity.picker_day.getValue())
                + " " + DateTimeUtils.getFormatTime(parentListener.activity.picker_hour.getValue(), parentListener.activity.picker_minute.getValue()));
        parentListener.activity.DateTimePickerDialog.dismiss();
    }
}
