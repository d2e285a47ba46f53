/*
 * Handles the bind-info button: it closes the activity's bind dialog first, then asks the activity
 * to fetch bind info.
 */
package com.alroren.milking.ble;

import android.view.View;

class BindInfoClickListener implements View.OnClickListener {

    final DevListActivity activity;

    BindInfoClickListener(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bindDialog.dismiss();
        activity.getBindInfo();
    }
}
