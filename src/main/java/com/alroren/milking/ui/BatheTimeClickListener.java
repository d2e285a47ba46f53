/*
 * Opens the date-time picker when the bathe time field is tapped, after logging an analytics
 * event, and gives the picker a DatePickerConfirmListener built around this listener.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class BatheTimeClickListener implements View.OnClickListener {
    final AddBatheRecordActivity activity;

    BatheTimeClickListener(AddBatheRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(this.activity, "homepage_bathe_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picker starts at the current time.
        this.activity.showDateTimePickerDailog(new Date(), new DatePickerConfirmListener(this));
    }
}
