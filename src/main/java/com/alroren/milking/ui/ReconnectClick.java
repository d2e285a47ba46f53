package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class ReconnectClick implements View.OnClickListener {

    final MilkingActivity activity;

    ReconnectClick(MilkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        MilkingApplication.getInstance().bleConnection.reconnectRequested = true;

        String bleUrl = MilkingApplication.getInstance().bleConnection.deviceAddress;
        MilkingApplication.getInstance().bleConnection.connect(bleUrl);
    }
}
