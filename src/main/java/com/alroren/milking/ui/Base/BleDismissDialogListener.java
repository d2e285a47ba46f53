/*
 * Confirm-button handler for the alert shown by BleDevelopingClickListener; it reaches the
 * activity through that listener and dismisses its mDialog.
 */
package com.alroren.milking.ui.Base;

import android.view.View;

class BleDismissDialogListener implements View.OnClickListener {
    final BleDevelopingClickListener listener;

    BleDismissDialogListener(BleDevelopingClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.mDialog.dismiss();
    }
}
