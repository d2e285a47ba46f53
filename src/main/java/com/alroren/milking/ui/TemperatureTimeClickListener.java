/*
 * Handles the time field of AddTemperatureRecordActivity: it logs an analytics event, then opens
 * the date-time picker at the current time.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class TemperatureTimeClickListener implements View.OnClickListener {
    final AddTemperatureRecordActivity activity;

    TemperatureTimeClickListener(AddTemperatureRecordActivity addTemperatureRecordActivity) {
        activity = addTemperatureRecordActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(activity, "homepage_temperature_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TemperatureDateConfirmListener is given this object and reaches the activity's pickers
        // and txt_time through its activity field.
        activity.showDateTimePickerDailog(new Date(),
                new TemperatureDateConfirmListener(this));
    }
}
