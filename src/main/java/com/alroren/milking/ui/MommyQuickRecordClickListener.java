/*
 * Click handler for the mom screen's quick-record button. It logs an analytics event and then
 * calls the activity's addSuishouji.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class MommyQuickRecordClickListener implements View.OnClickListener {
    final AddMommyRecordActivity activity;

    MommyQuickRecordClickListener(AddMommyRecordActivity addMommyRecordActivity) {
        this.activity = addMommyRecordActivity;
    }

    @Override
    public void onClick(View view) {
        // An Exception thrown by the analytics call is printed and swallowed, so addSuishouji
        // still runs.
        try {
            MobclickAgent.onEvent(activity, "homepage_mommy_suishouji");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.addSuishouji();
    }
}
