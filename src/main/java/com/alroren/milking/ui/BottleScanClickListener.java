/*
 * Records an analytics event and then opens the QR code scan screen with hasMilking set to false,
 * the same launch the plain QR scan listener makes.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class BottleScanClickListener implements View.OnClickListener {
    final AddBottleRecordActivity activity;

    BottleScanClickListener(AddBottleRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // If the analytics call throws, the error is printed and swallowed, so the scan screen
        // still opens.
        try {
            MobclickAgent.onEvent(this.activity, "homepage_bottle_scan");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this.activity, QRCodeScanActivity.class);
        intent.putExtra("hasMilking", false);
        this.activity.startActivity(intent);
    }
}
