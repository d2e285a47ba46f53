/*
 * Cancel button of the time-sync prompt: it dismisses MilkingSettingActivity's mDialog and starts
 * no NTP query.
 */
package com.alroren.milking.ui;

import android.view.View;

class CancelSyncTimeListener implements View.OnClickListener {
    
    final SyncTimeClickListener parent;
    
    CancelSyncTimeListener(SyncTimeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.mDialog.dismiss();
    }
}
