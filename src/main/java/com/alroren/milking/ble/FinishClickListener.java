/*
 * Click handler that simply finishes the activity it was built with.
 */
package com.alroren.milking.ble;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final DevListActivity activity;

    FinishClickListener(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
