/*
 * Click handler that closes the activity's mDialog and restarts activation by calling
 * startActivation.
 */
package com.alroren.milking.ble;

import android.view.View;

class RetryDialogClickListener implements View.OnClickListener {

    final DevListActivity activity;

    RetryDialogClickListener(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDialog.dismiss();
        activity.startActivation();
    }
}
