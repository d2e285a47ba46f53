/*
 * Logs an analytics event for this walk button, printing any exception it throws, and then calls
 * the activity's addSuishouji.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class WalkAutoFillClickListener implements View.OnClickListener {
    final AddWalkRecordActivity activity;

    WalkAutoFillClickListener(AddWalkRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(this.activity, "homepage_walk_suishouji");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.addSuishouji();
    }
}
