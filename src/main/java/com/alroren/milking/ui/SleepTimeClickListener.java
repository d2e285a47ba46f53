/*
 * Opens the date-time picker seeded with the current moment. Its confirm listener writes the
 * activity's endTimeText and endDate.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class SleepTimeClickListener implements View.OnClickListener {

    final AddSleepRecordActivity activity;

    SleepTimeClickListener(AddSleepRecordActivity addSleepRecordActivity) {
        this.activity = addSleepRecordActivity;
    }

    @Override
    public void onClick(View view) {
        // An analytics Exception is printed and ignored, so the picker still opens.
        try {
            MobclickAgent.onEvent(activity, "homepage_sleep_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.showDateTimePickerDailog(new Date(), new SleepTimePickerConfirmListener(this));
    }
}
