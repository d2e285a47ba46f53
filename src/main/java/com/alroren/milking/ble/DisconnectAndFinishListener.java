/*
 * Click handler that dismisses mDialog, disconnects the application's bleService and then finishes
 * the activity, so the dialog is closed before the activity goes.
 */
package com.alroren.milking.ble;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class DisconnectAndFinishListener implements View.OnClickListener {
    final DevListActivity activity;

    DisconnectAndFinishListener(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDialog.dismiss();
        MilkingApplication.getInstance().bleService.disconnect();
        activity.finish();
    }
}
