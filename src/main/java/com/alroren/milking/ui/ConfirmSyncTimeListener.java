/*
 * Confirm button of the time-sync prompt: it starts an NtpTimeSyncThread so the network query runs
 * off the UI thread, then closes the dialog without waiting.
 */
package com.alroren.milking.ui;

import android.view.View;

class ConfirmSyncTimeListener implements View.OnClickListener {
    
    final SyncTimeClickListener parent;
    
    ConfirmSyncTimeListener(SyncTimeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        new NtpTimeSyncThread(this).start();
        parent.activity.mDialog.dismiss();
    }
}
