/*
 * Handles the WC submit button by logging an analytics event and then choosing the submit path.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class AddWCSubmitClickListener implements View.OnClickListener {
    final AddWCRecordActivity activity;

    AddWCSubmitClickListener(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An exception from the analytics call is printed, and the submit still runs.
        try {
            MobclickAgent.onEvent(this.activity, "homepage_wc_submit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.activity.fromSuishouji) {
            this.activity.addRecordwithSuishouji();
        } else {
            this.activity.addRecord();
        }
    }
}
