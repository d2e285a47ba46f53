/*
 * Click handler on the bottle-record screen. It logs an analytics event, then opens the activity's
 * date-time picker at the current time, with a confirm listener that points back here.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class BottleTimeClickListener implements View.OnClickListener {
    final AddBottleRecordActivity activity;

    BottleTimeClickListener(AddBottleRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An analytics failure is caught and printed so the picker still opens.
        try{
            MobclickAgent.onEvent(activity, "homepage_bottle_time");
        }catch (Exception e){
            e.printStackTrace();
        }
        activity.showDateTimePickerDailog(new Date(), new DateTimeConfirmClickListener2(this));
    }
}
