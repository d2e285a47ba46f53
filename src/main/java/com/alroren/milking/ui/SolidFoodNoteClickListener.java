/*
 * Handles the note button of AddSolidFoodRecordActivity: it records an analytics event and then
 * calls addSuishouji.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SolidFoodNoteClickListener implements View.OnClickListener {
    final AddSolidFoodRecordActivity activity;

    SolidFoodNoteClickListener(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onClick(View v) {
        // The analytics call is wrapped so that any exception from it is only printed and
        // addSuishouji still runs.
        try {
            MobclickAgent.onEvent(activity, "homepage_solidfood_suishouji");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.addSuishouji();
    }
}
