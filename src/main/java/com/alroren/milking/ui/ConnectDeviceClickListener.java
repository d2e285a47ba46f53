/*
 * Click handler that marks a connection as requested on the app-wide BLE connection object. It
 * then calls connect with that object's own bleReady flag.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class ConnectDeviceClickListener implements View.OnClickListener {
    final AddMilkingRecordActivity activity;

    ConnectDeviceClickListener(AddMilkingRecordActivity addMilkingRecordActivity) {
        this.activity = addMilkingRecordActivity;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before connect is called, so it already reads true while connect runs.
        MilkingApplication.getInstance().bleConnection.connectRequested = true;
        MilkingApplication.getInstance().bleConnection.connect(MilkingApplication.getInstance().bleConnection.bleReady);
    }
}
