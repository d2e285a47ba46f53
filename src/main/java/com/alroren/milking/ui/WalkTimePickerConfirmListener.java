/*
 * Confirms the picker opened by WalkTimeClickListener, in the same way WalkTimeConfirmListener
 * handles the start. The label shows the hour and minute, and the activity's end field gets the
 * full picked date and time.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class WalkTimePickerConfirmListener implements View.OnClickListener {
    final WalkTimeClickListener owner;

    WalkTimePickerConfirmListener(WalkTimeClickListener walktimeclicklistener) {
        owner = walktimeclicklistener;
    }

    @Override
    public void onClick(View view) {
        owner.activity.txt_end.setText(DateTimeUtils.getFormatTime(owner.activity.picker_hour.getValue(), owner.activity.picker_minute.getValue()));
        // end is built from the year, month, day, hour and minute pickers, joined and parsed with
        // yyyy-MM-dd HH:mm, so it keeps the day the label leaves out.
        owner.activity.end = DateTimeUtils.getDatefromString((new StringBuilder(String.valueOf(DateTimeUtils.getFormatDate(owner.activity.picker_year.getValue(), owner.activity.picker_month.getValue(), owner.activity.picker_day.getValue())))).append(" ").append(DateTimeUtils.getFormatTime(owner.activity.picker_hour.getValue(), owner.activity.picker_minute.getValue())).toString(), "yyyy-MM-dd HH:mm");
        owner.activity.DateTimePickerDialog.dismiss();
    }
}
