/*
 * Handles confirmation of the baby time picker in SettingActivity, reached through
 * TimePickerClickListener.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class TimePickerConfirmClickListener implements View.OnClickListener {

    final TimePickerClickListener clickListener;

    TimePickerConfirmClickListener(TimePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // The picker is read while the dialog is still open; dismissing it happens only after the
        // text is set and the update is started.
        clickListener.activity.babyTimeText.setText(DateTimeUtils.getFormatTime(clickListener.activity.timePicker.getCurrentHour(), clickListener.activity.timePicker.getCurrentMinute()));

        clickListener.activity.updateBabyInfo();

        clickListener.activity.dismissTimePickerDialog();
    }
}
