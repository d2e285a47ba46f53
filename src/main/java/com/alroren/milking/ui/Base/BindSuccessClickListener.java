/*
 * Handles the button on the bind-success dialog: it closes the dialog, sets the application's
 * sycStep to 2, starts WriteData2BLEDevService with the creatLink code as the writeDataType extra,
 * and then finishes the activity that made the binding request.
 */
package com.alroren.milking.ui.Base;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.service.WriteData2BLEDevService;

class BindSuccessClickListener
        implements android.view.View.OnClickListener {
    /**
     * The activity is reached through the response handler that created this listener.
     */
    final BindDeviceResponseHandler handler;

    BindSuccessClickListener(BindDeviceResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.mDialog.dismiss();
        // sycStep is set before the service is started.
        MilkingApplication.getInstance().sycStep = 2;
        Intent intentService = new Intent();
        intentService.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
        intentService.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intentService);
        handler.activity.finish();
    }
}
