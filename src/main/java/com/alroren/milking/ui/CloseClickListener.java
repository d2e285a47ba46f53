/*
 * Closes the owning JiankangActivity whenever the view it is attached to is clicked.
 */
package com.alroren.milking.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final JiankangActivity activity;

    CloseClickListener(JiankangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
