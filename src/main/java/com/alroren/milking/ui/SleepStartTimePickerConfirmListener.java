/*
 * Applies the picked start time. The text field shows only hour and minute, startDate keeps the
 * full date and time, and then the picker closes.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class SleepStartTimePickerConfirmListener implements View.OnClickListener {
    final SleepStartTimeClickListener parent;

    SleepStartTimePickerConfirmListener(SleepStartTimeClickListener sleepStartTimeClickListener) {
        this.parent = sleepStartTimeClickListener;
    }

    @Override
    public void onClick(View view) {
        parent.activity.startTimeText.setText(DateTimeUtils.getFormatTime(parent.activity.picker_hour.getValue(), parent.activity.picker_minute.getValue()));
        // Date and time are formatted, joined with one space and parsed back with yyyy-MM-dd
        // HH:mm. SleepAddRecordResponseHandler posts this Date, so the picked day matters even
        // though the text field does not show it.
        parent.activity.startDate = DateTimeUtils.getDatefromString((new StringBuilder())
                .append(DateTimeUtils.getFormatDate(parent.activity.picker_year.getValue(),
                        parent.activity.picker_month.getValue(), parent.activity.picker_day.getValue()))
                .append(" ")
                .append(DateTimeUtils.getFormatTime(parent.activity.picker_hour.getValue(), parent.activity.picker_minute.getValue()))
                .toString(), "yyyy-MM-dd HH:mm");
        parent.activity.DateTimePickerDialog.dismiss();
    }
}
