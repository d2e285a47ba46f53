/*
 * Click handler that closes the activity's bindDialog and then disconnects the application's
 * Bluetooth service, so dismissing the bind prompt also drops the device connection.
 */
package com.alroren.milking.ui.Base;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class DisconnectClickListener implements View.OnClickListener {
    final MilkingBaseActivity activity;

    DisconnectClickListener(MilkingBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bindDialog.dismiss();
        MilkingApplication.getInstance().bleService.disconnect();
    }
}
