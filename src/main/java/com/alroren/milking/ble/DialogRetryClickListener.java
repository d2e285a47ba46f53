/*
 * Click handler for retrying: it dismisses the activity's mDialog, then starts activation again
 * through startActivation.
 */
package com.alroren.milking.ble;

import android.view.View;

class DialogRetryClickListener implements View.OnClickListener {
    final DevListActivity activity;

    DialogRetryClickListener(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDialog.dismiss();
        activity.startActivation();
    }
}
