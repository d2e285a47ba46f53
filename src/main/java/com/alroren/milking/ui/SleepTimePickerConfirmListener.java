/*
 * Applies the picked end time. The text field shows only hour and minute, endDate keeps the full
 * date and time, and then the picker closes.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class SleepTimePickerConfirmListener implements View.OnClickListener {
    final SleepTimeClickListener parent;

    SleepTimePickerConfirmListener(SleepTimeClickListener sleepTimeClickListener) {
        this.parent = sleepTimeClickListener;
    }

    @Override
    public void onClick(View view) {
        parent.activity.endTimeText.setText(DateTimeUtils.getFormatTime(parent.activity.picker_hour.getValue(), parent.activity.picker_minute.getValue()));
        // Built the same way as startDate: the formatted date and time, joined by a space, are
        // parsed with yyyy-MM-dd HH:mm. The day comes from the picker, not from the start time.
        parent.activity.endDate = DateTimeUtils.getDatefromString((new StringBuilder())
                .append(DateTimeUtils.getFormatDate(parent.activity.picker_year.getValue(),
                        parent.activity.picker_month.getValue(), parent.activity.picker_day.getValue()))
                .append(" ")
                .append(DateTimeUtils.getFormatTime(parent.activity.picker_hour.getValue(), parent.activity.picker_minute.getValue()))
                .toString(), "yyyy-MM-dd HH:mm");
        parent.activity.DateTimePickerDialog.dismiss();
    }
}
