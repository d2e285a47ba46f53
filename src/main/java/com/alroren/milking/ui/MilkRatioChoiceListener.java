/*
 * Click handler for a choice in QRCodeScanActivity's ratio dialog. It closes the dialog and posts
 * a handler message whose code depends on which side of the 0.175 limit milkDensity falls.
 */
package com.alroren.milking.ui;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

class MilkRatioChoiceListener implements View.OnClickListener {
    
    final QRCodeScanActivity activity;
    final Dialog dialog;
    final float milkDensity;
    
    MilkRatioChoiceListener(QRCodeScanActivity activity, Dialog dialog, float milkDensity) {
        this.activity = activity;
        this.dialog = dialog;
        this.milkDensity = milkDensity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Message message = activity.handler.obtainMessage();
        // A density of 0.2 or exactly 0.175 gives 224, and 0.12 gives 225; QRCodeScanHandler
        // passes both codes to settepMatch while the network is available.
        if (milkDensity >= 0.175F) {
            message.what = 224;
        } else {
            message.what = 225;
        }
        activity.handler.sendMessage(message);
    }
}
