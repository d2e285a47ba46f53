/*
 * Click handler for the confirm button of the milk-info sync prompt. It sets the application's
 * sycStep to 2 and starts WriteData2BLEDevService with writeDataType set to the milkINfo code. It
 * then dismisses the dialog and finishes SyncMilkTip.
 */
package com.alroren.milking.ble;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.service.WriteData2BLEDevService;

class SyncTipConfirmListener implements View.OnClickListener {
    final Dialog dialog;
    final SyncMilkTip tip;

    SyncTipConfirmListener(SyncMilkTip syncMilkTip, Dialog dialog) {
        tip = syncMilkTip;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // sycStep is set before startService, so the value is already in place when the service
        // runs.
        MilkingApplication.getInstance().sycStep = 2;
        Intent intent = new Intent();
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        // The service runs apart from the activity, so the write continues after finish closes the
        // screen.
        tip.startService(intent);
        // The dialog is dismissed before finish so it is not left attached to a finished activity.
        dialog.dismiss();
        tip.finish();
    }
}
