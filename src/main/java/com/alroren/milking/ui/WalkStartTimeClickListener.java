/*
 * Opens the date-time picker for the walk start time after logging an analytics event, using the
 * current time as the initial value and a WalkTimeConfirmListener built from this listener.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class WalkStartTimeClickListener implements View.OnClickListener {
    final AddWalkRecordActivity activity;

    WalkStartTimeClickListener(AddWalkRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(this.activity, "homepage_walk_starttime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.showDateTimePickerDailog(new Date(), new WalkTimeConfirmListener(this));
    }
}
