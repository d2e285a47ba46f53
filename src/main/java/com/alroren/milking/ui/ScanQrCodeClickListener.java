/*
 * Click handler that dismisses the milking activity's mDialog. It then starts QRCodeScanActivity
 * with an explicit intent from that activity.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class ScanQrCodeClickListener implements View.OnClickListener {
    final AddMilkingRecordActivity activity;

    ScanQrCodeClickListener(AddMilkingRecordActivity addMilkingRecordActivity) {
        this.activity = addMilkingRecordActivity;
    }

    @Override
    public void onClick(View view) {
        activity.mDialog.dismiss();
        activity.startActivity(new Intent(activity, QRCodeScanActivity.class)) ;
    }
}
