/*
 * Logs an analytics event and then saves the sleep record. It uses saveRecordWithNote when
 * hasResult is set and saveRecord otherwise.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SleepSubmitClickListener implements View.OnClickListener {

    final AddSleepRecordActivity activity;

    SleepSubmitClickListener(AddSleepRecordActivity addSleepRecordActivity) {
        this.activity = addSleepRecordActivity;
    }

    @Override
    public void onClick(View view) {
        // An Exception from the analytics call is printed and swallowed, so the save still
        // happens.
        try {
            MobclickAgent.onEvent(activity, "homepage_sleep_submit");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activity.hasResult) {
            activity.saveRecordWithNote();
        } else {
            activity.saveRecord();
        }
    }
}
