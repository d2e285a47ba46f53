/*
 * Click handler that dismisses the activity's bindDialog, not mDialog, and then disconnects the
 * application's bleService.
 */
package com.alroren.milking.ble;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class DisconnectDialogClickListener implements View.OnClickListener {
    final DevListActivity activity;

    DisconnectDialogClickListener(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bindDialog.dismiss();
        MilkingApplication.getInstance().bleService.disconnect();
    }
}
