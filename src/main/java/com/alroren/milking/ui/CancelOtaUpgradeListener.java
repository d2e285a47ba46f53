/*
 * Cancel button of the OTA upgrade prompt: it only dismisses the activity's mDialog, reached
 * through the parent OtaUpgradeClickListener.
 */
package com.alroren.milking.ui;

import android.view.View;

class CancelOtaUpgradeListener implements View.OnClickListener {
    
    final OtaUpgradeClickListener parent;
    
    CancelOtaUpgradeListener(OtaUpgradeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.mDialog.dismiss();
    }
}
