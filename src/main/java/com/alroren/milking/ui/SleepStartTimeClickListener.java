/*
 * Opens the date-time picker seeded with the current moment for the sleep start time. Its confirm
 * listener writes startTimeText and startDate back into the activity.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class SleepStartTimeClickListener implements View.OnClickListener {

    final AddSleepRecordActivity activity;

    SleepStartTimeClickListener(AddSleepRecordActivity addSleepRecordActivity) {
        this.activity = addSleepRecordActivity;
    }

    @Override
    public void onClick(View view) {
        // An analytics Exception is printed and ignored, so the picker still opens.
        try {
            MobclickAgent.onEvent(activity, "homepage_sleep_starttime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.showDateTimePickerDailog(new Date(), new SleepStartTimePickerConfirmListener(this));
    }
}
