/*
 * Click handler that first dismisses the activity's mDialog and then starts the QR code scan
 * screen; mDialog must be non-null when clicked.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class DismissAndScanClick implements View.OnClickListener {

    final MilkingActivity activity;

    DismissAndScanClick(MilkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.mDialog.dismiss();
        activity.startActivity(new Intent(activity, QRCodeScanActivity.class));
    }
}
