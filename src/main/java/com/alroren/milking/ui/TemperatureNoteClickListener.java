/*
 * Handles the note button of AddTemperatureRecordActivity: it sends an analytics event, printing
 * and ignoring any exception from it, and then calls addSuishouji on the activity.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class TemperatureNoteClickListener implements View.OnClickListener {
    final AddTemperatureRecordActivity activity;

    TemperatureNoteClickListener(AddTemperatureRecordActivity addTemperatureRecordActivity) {
        activity = addTemperatureRecordActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(activity, "homepage_temperature_suishouji");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.addSuishouji();
    }
}
