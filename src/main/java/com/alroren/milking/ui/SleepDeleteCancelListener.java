/*
 * Cancel button of the sleep delete dialog. It only dismisses mDialog, reaching the activity
 * through its parent listener.
 */
package com.alroren.milking.ui;

import android.view.View;

class SleepDeleteCancelListener implements View.OnClickListener {
    final SleepDeleteClickListener parent;

    SleepDeleteCancelListener(SleepDeleteClickListener sleepDeleteClickListener) {
        this.parent = sleepDeleteClickListener;
    }

    @Override
    public void onClick(View v) {
        parent.activity.mDialog.dismiss();
    }
}
