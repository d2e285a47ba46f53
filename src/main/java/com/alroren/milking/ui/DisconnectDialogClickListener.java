/*
 * Button handler for the OTA-end dialog. It dismisses otaEndDialog first and then disconnects the
 * app-wide BLE service, the same steps BackKeyDisconnectListener takes on Back.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class DisconnectDialogClickListener implements View.OnClickListener {
    
    final MilkingSettingActivity activity;
    
    DisconnectDialogClickListener(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.otaEndDialog.dismiss();
        MilkingApplication.getInstance().bleService.disconnect();
    }
}
