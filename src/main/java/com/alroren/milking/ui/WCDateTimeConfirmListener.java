/*
 * Writes the picker's chosen date and time into the WC activity's txt_time and closes the picker
 * dialog, reaching the activity through the WCTimeClickListener that opened it.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class WCDateTimeConfirmListener implements View.OnClickListener {

    final WCTimeClickListener timeListener;

    WCDateTimeConfirmListener(WCTimeClickListener listener) {
        this.timeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The single space matches the space in the yyyy-MM-dd HH:mm pattern that
        // WCResponseHandler parses.
        this.timeListener.activity.txt_time.setText(DateTimeUtils.getFormatDate(this.timeListener.activity.picker_year.getValue(), this.timeListener.activity.picker_month.getValue(), this.timeListener.activity.picker_day.getValue()) + " " + DateTimeUtils.getFormatTime(this.timeListener.activity.picker_hour.getValue(), this.timeListener.activity.picker_minute.getValue()));
        this.timeListener.activity.DateTimePickerDialog.dismiss();
    }
}
