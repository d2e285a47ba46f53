/*
 * Click handler for the bathe screen's quick-record button. It logs an analytics event and then
 * calls the activity's addSuishouji.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class BatheQuickRecordClickListener implements View.OnClickListener {
    final AddBatheRecordActivity activity;

    BatheQuickRecordClickListener(AddBatheRecordActivity addBatheRecordActivity) {
        this.activity = addBatheRecordActivity;
    }

    @Override
    public void onClick(View view) {
        // An Exception from the analytics call is caught and printed, so addSuishouji still runs.
        try {
            MobclickAgent.onEvent(activity, "homepage_bathe_suishouji");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.addSuishouji();
    }
}
