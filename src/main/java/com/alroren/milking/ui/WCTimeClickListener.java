/*
 * Opens the date-time picker for the WC time after logging an analytics event, passing a
 * WCDateTimeConfirmListener that writes the chosen value back to txt_time.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

class WCTimeClickListener implements View.OnClickListener {
    final AddWCRecordActivity activity;

    WCTimeClickListener(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(this.activity, "homepage_wc_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // new Date() is passed as the picker's initial value.
        this.activity.showDateTimePickerDailog(new Date(), new WCDateTimeConfirmListener(this));
    }
}
