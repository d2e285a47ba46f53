/*
 * Click handler that closes the activity's mDialog and then tells the application's bleService to
 * disconnect, without finishing the activity.
 */
package com.alroren.milking.ble;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class DisconnectClickListener implements View.OnClickListener {
    final DevListActivity activity;

    DisconnectClickListener(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDialog.dismiss();
        MilkingApplication.getInstance().bleService.disconnect();
    }
}
