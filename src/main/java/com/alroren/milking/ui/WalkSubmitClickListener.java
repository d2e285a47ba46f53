/*
 * Submits the walk record after logging an analytics event; if the analytics call fails, the
 * exception is only printed.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class WalkSubmitClickListener implements View.OnClickListener {
    final AddWalkRecordActivity activity;

    WalkSubmitClickListener(AddWalkRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(this.activity, "homepage_walk_submit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A set fromSuishouji flag routes to addRecordwithSuishouji; otherwise addRecord is
        // called.
        if (this.activity.fromSuishouji) {
            this.activity.addRecordwithSuishouji();
        } else {
            this.activity.addRecord();
        }
    }
}
