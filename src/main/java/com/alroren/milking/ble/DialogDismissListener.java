/*
 * Click handler that only dismisses the activity's mDialog; it does nothing to the connection or
 * the activity.
 */
package com.alroren.milking.ble;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final DevListActivity activity;

    DialogDismissListener(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mDialog.dismiss();
    }
}
