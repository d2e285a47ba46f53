/*
 * Confirm-button handler for the alert shown by ShareDevelopingClickListener; it reaches the
 * activity through that listener and dismisses its mDialog.
 */
package com.alroren.milking.ui.Base;

import android.view.View;

class ShareDismissDialogListener implements View.OnClickListener {
    final ShareDevelopingClickListener listener;

    ShareDismissDialogListener(ShareDevelopingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.mDialog.dismiss();
    }
}
