/*
 * Confirm button of the sleep delete dialog. It calls deleteRecord first and then dismisses the
 * dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

class SleepDeleteConfirmListener implements View.OnClickListener {
    final SleepDeleteClickListener parent;

    SleepDeleteConfirmListener(SleepDeleteClickListener sleepDeleteClickListener) {
        this.parent = sleepDeleteClickListener;
    }

    @Override
    public void onClick(View v) {
        parent.activity.deleteRecord();
        parent.activity.mDialog.dismiss();
    }
}
