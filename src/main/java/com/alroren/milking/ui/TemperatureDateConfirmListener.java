/*
 * Handles the confirm button of the date-time picker opened by TemperatureTimeClickListener: it
 * writes the selected date and time into AddTemperatureRecordActivity's txt_time and closes the
 * picker dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class TemperatureDateConfirmListener implements View.OnClickListener {
    final TemperatureTimeClickListener openListener;

    TemperatureDateConfirmListener(TemperatureTimeClickListener timeClickListener) {
        openListener = timeClickListener;
    }

    @Override
    public void onClick(View v) {
        // The two formatted parts are joined by a single space, which
        // TemperatureDateResponseHandler relies on when it parses txt_time with yyyy-MM-dd HH:mm.
        openListener.activity.txt_time.setText(DateTimeUtils
                .getFormatDate(openListener.activity.picker_year.getValue(),
                        openListener.activity.picker_month.getValue(),
                        openListener.activity.picker_day.getValue())
                + " "
                + DateTimeUtils.getFormatTime(
                openListener.activity.picker_hour.getValue(),
                openListener.activity.picker_minute.getValue()));
        openListener.activity.DateTimePickerDialog.dismiss();
    }
}
