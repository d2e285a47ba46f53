/*
 * Handles the submit tap on the bathe-record screen by logging an analytics event, then saving
 * through one of two activity paths chosen by its flag.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class BatheSubmitListener implements View.OnClickListener {
    final AddBatheRecordActivity activity;
    BatheSubmitListener(AddBatheRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An analytics error is caught and printed, so it never stops the record from being saved.
        try {
            MobclickAgent.onEvent(activity, "homepage_bathe_submit");
        }catch (Exception e){e.printStackTrace();}
        if (activity.fromSuishouji)
            activity.addRecordwithSuishouji();
        else
            activity.addRecord();
    }
}
