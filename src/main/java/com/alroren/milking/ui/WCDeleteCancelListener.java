/*
 * Cancel button of the WC delete dialog: it dismisses the activity's mDialog through the owning
 * WCDeleteClickListener and deletes nothing.
 */
package com.alroren.milking.ui;

import android.view.View;

class WCDeleteCancelListener implements View.OnClickListener {

    final WCDeleteClickListener deleteListener;

    WCDeleteCancelListener(WCDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        this.deleteListener.activity.mDialog.dismiss();
    }
}
