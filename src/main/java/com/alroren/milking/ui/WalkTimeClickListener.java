/*
 * Opens the date-time picker, preset to now, for the walk's end time;
 * WalkTimePickerConfirmListener handles the confirm.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class WalkTimeClickListener implements View.OnClickListener {
    final AddWalkRecordActivity activity;

    WalkTimeClickListener(AddWalkRecordActivity addwalkrecordactivity) {
        activity = addwalkrecordactivity;
    }

    @Override
    public void onClick(View view) {
        // An analytics event is logged first. Any exception from it is printed and ignored, so the
        // picker still opens.
        try {MobclickAgent.onEvent(activity, "homepage_walk_time");} catch (Exception exception) {exception.printStackTrace();}
        activity.showDateTimePickerDailog(new Date(), new WalkTimePickerConfirmListener(this));
    }
}
