/*
 * Confirm button of the OTA prompt: it passes the firmware URL, instruction length and address
 * offset to the activity's ota method, then closes the dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.ble.OTA.OTAManager;

class ConfirmOtaUpgradeListener implements View.OnClickListener {
    
    final OtaUpgradeClickListener parent;
    
    ConfirmOtaUpgradeListener(OtaUpgradeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // OtaUpgradeClickListener opens this prompt only when OTAManager.otaInfo is non-null.
        parent.activity.ota(OTAManager.otaInfo.otaUrl, OTAManager.otaInfo.instructLength, OTAManager.otaInfo.addressOffset);
        parent.activity.mDialog.dismiss();
    }
}
