/*
 * Click handler that opens the QR code scan screen from the milk info activity, which stays open
 * underneath.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class MilkinfoScanClick implements View.OnClickListener {

    final MilkinfoActivity activity;

    MilkinfoScanClick(MilkinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, QRCodeScanActivity.class);
        activity.startActivity(intent);
    }
}
