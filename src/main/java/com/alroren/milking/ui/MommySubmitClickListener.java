/*
 * Submits the mom record. It logs an analytics event, saves the amount or duration for the current
 * mode in SharedPrefs, and starts the add request on the path chosen by fromSuishouji.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.SharedPrefs;
import com.umeng.analytics.MobclickAgent;

class MommySubmitClickListener implements View.OnClickListener {

    final AddMommyRecordActivity activity;

    MommySubmitClickListener(AddMommyRecordActivity addMommyRecordActivity) {
        this.activity = addMommyRecordActivity;
    }

    @Override
    public void onClick(View view) {
        try {
            MobclickAgent.onEvent(activity, "homepage_mommy_submit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // type 0 stores feedAmount and type 1 stores momTime. Any other value stores nothing but
        // still submits.
        switch (activity.type) {
            case 0:
                SharedPrefs.putInt("mommy_record_amount", activity.feedAmount);
                break;
            case 1:
                SharedPrefs.putInt("mommy_record_time", activity.momTime);
                break;
        }

        if (activity.fromSuishouji) {
            activity.addRecordwithSuishouji();
        } else {
            activity.addRecord();
        }
    }
}
