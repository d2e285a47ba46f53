/*
 * Cancel button of the walk delete dialog: it only dismisses the activity's mDialog, which it
 * reaches through the owning WalkDeleteClickListener.
 */
package com.alroren.milking.ui;

import android.view.View;

class WalkDeleteCancelListener implements View.OnClickListener {

    final WalkDeleteClickListener deleteListener;

    WalkDeleteCancelListener(WalkDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        this.deleteListener.activity.mDialog.dismiss();
    }
}
