/*
 * Confirm button of the walk delete dialog: deleteRecord runs on the activity first and mDialog is
 * dismissed afterwards, both through the owning WalkDeleteClickListener.
 */
package com.alroren.milking.ui;

import android.view.View;

class WalkDeleteConfirmListener implements View.OnClickListener {

    final WalkDeleteClickListener deleteListener;

    WalkDeleteConfirmListener(WalkDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        this.deleteListener.activity.deleteRecord();
        this.deleteListener.activity.mDialog.dismiss();
    }
}
