/*
 * Confirm button of the WC delete dialog: it calls deleteRecord on the activity and then dismisses
 * mDialog, both through the owning WCDeleteClickListener.
 */
package com.alroren.milking.ui;

import android.view.View;

class WCDeleteConfirmListener implements View.OnClickListener {

    final WCDeleteClickListener deleteListener;

    WCDeleteConfirmListener(WCDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        this.deleteListener.activity.deleteRecord();
        this.deleteListener.activity.mDialog.dismiss();
    }
}
