package com.alroren.milking.ui;

import android.view.View;

class ConfirmOtaUpgradeListener implements View.OnClickListener {
    
    final OtaUpgradeClickListener parent;
    
    ConfirmOtaUpgradeListener(OtaUpgradeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.startOta(parent.activity.otaInfo.otaUrl, parent.activity.otaInfo.instructLength, parent.activity.otaInfo.addressOffset);
        parent.activity.mDialog.dismiss();
    }
}
