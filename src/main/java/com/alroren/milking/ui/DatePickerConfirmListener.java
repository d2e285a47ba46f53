/*
 * Confirms the date-time picker dialog opened by BatheTimeClickListener. It writes the chosen date
 * and time into the activity's time label and closes the dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class DatePickerConfirmListener implements View.OnClickListener {
    final BatheTimeClickListener holder;

    DatePickerConfirmListener(BatheTimeClickListener batheetimeclicklistener) {
        holder = batheetimeclicklistener;
    }

    @Override
    public void onClick(View view) {
        // The label reads as the formatted date, a space, then the formatted hour and minute; only
        // the label changes here.
        holder.activity.txt_time.setText((new StringBuilder(String.valueOf(DateTimeUtils.getFormatDate(holder.activity.picker_year.getValue(), holder.activity.picker_month.getValue(), holder.activity.picker_day.getValue())))).append(" ").append(DateTimeUtils.getFormatTime(holder.activity.picker_hour.getValue(), holder.activity.picker_minute.getValue())).toString());
        holder.activity.DateTimePickerDialog.dismiss();
    }
}
