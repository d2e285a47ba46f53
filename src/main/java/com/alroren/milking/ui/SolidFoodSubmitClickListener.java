/*
 * Handles the submit button of AddSolidFoodRecordActivity: it logs an analytics event, then saves
 * by one of two paths chosen by the activity's fromSuishouji flag.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SolidFoodSubmitClickListener implements View.OnClickListener {
    final AddSolidFoodRecordActivity activity;

    SolidFoodSubmitClickListener(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onClick(View v) {
        // An exception from the analytics call is printed and swallowed, so the save below still
        // runs.
        try {
            MobclickAgent.onEvent(activity, "homepage_solidfood_submit");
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
