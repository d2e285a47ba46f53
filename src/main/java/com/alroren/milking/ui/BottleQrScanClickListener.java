/*
 * Opens the QR code scan screen from the bottle record screen when clicked, and passes a
 * hasMilking extra set to false with the launch.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class BottleQrScanClickListener implements View.OnClickListener {
    final AddBottleRecordActivity activity;

    BottleQrScanClickListener(AddBottleRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, QRCodeScanActivity.class);
        intent.putExtra("hasMilking", false);
        this.activity.startActivity(intent);
    }
}
