/*
 * Handles the submit button of AddTemperatureRecordActivity: after an analytics event whose
 * exceptions are only printed, it saves through addRecordwithSuishouji when the activity's
 * fromSuishouji flag is set, and through addRecord otherwise.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class TemperatureSubmitClickListener implements View.OnClickListener {
    final AddTemperatureRecordActivity activity;

    TemperatureSubmitClickListener(AddTemperatureRecordActivity addTemperatureRecordActivity) {
        activity = addTemperatureRecordActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(activity, "homepage_temperature_submit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity.fromSuishouji) {
            activity.addRecordwithSuishouji();
        } else {
            activity.addRecord();
        }
    }
}
