/*
 * Close button of RatioSetActivity. When the activity's ratioExceeded flag is set, it first
 * disconnects the app-wide BLE service; in every case it then finishes the activity.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class RatioSetCloseClickListener implements View.OnClickListener {
    
    final RatioSetActivity activity;
    
    RatioSetCloseClickListener(RatioSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ratioExceeded) {
            MilkingApplication.getInstance().bleService.disconnect();
        }
        activity.finish();
    }
}
