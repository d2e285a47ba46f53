/*
 * Logs an analytics event for this WC button and then calls the activity's addSuishouji; an
 * exception from the analytics call is printed and does not stop it.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class WCAutoFillClickListener implements View.OnClickListener {
    final AddWCRecordActivity activity;

    WCAutoFillClickListener(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(this.activity, "homepage_wc_suishouji");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.addSuishouji();
    }
}
