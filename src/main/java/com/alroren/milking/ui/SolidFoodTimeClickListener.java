/*
 * Handles the time field of AddSolidFoodRecordActivity: after logging an analytics event, it opens
 * the date-time picker at the current moment, with SolidFoodDateConfirmListener as the confirm
 * action.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class SolidFoodTimeClickListener implements View.OnClickListener {
    final AddSolidFoodRecordActivity activity;

    SolidFoodTimeClickListener(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(activity, "homepage_solidfood_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The confirm listener receives this object and reaches the activity and its pickers
        // through its activity field.
        activity.showDateTimePickerDailog(new Date(), new SolidFoodDateConfirmListener(SolidFoodTimeClickListener.this));
    }
}
