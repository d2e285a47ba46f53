/*
 * Click handler for the sleep screen's quick-record button. It logs an analytics event and then
 * calls the activity's openSuishouji.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SleepQuickRecordClickListener implements View.OnClickListener {
    final AddSleepRecordActivity activity;

    SleepQuickRecordClickListener(AddSleepRecordActivity addSleepRecordActivity) {
        this.activity = addSleepRecordActivity;
    }

    @Override
    public void onClick(View view) {
        // An Exception from the analytics call is printed and swallowed, so openSuishouji still
        // runs.
        try {
            MobclickAgent.onEvent(activity, "homepage_sleep_suishouji");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.openSuishouji();
    }
}
