/*
 * Opens the date-time picker seeded with the current moment. The confirm listener passed here
 * writes the picked value back into the activity's txt_time.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class MommyTimeClickListener implements View.OnClickListener {

    final AddMommyRecordActivity activity;

    MommyTimeClickListener(AddMommyRecordActivity addMommyRecordActivity) {
        this.activity = addMommyRecordActivity;
    }

    @Override
    public void onClick(View view) {
        // An analytics Exception is printed and ignored, so the picker still opens.
        try {
            MobclickAgent.onEvent(activity, "homepage_mommy_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.showDateTimePickerDailog(new Date(), new MommyTimePickerConfirmListener(this));
    }
}
