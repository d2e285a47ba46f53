/*
 * Dialog button in QRCodeScanActivity that restarts scanning. It calls recreateActivity and then
 * dismisses the dialog it was given, the same restart that message 226 triggers.
 */
package com.alroren.milking.ui;

import android.app.Dialog;
import android.view.View;

class ResetScanClickListener implements View.OnClickListener {
    
    final QRCodeScanActivity activity;
    final Dialog dialog;
    
    ResetScanClickListener(QRCodeScanActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.recreateActivity();
        dialog.dismiss();
    }
}
