/*
 * Click handler that sets the shared BLE service's autoLink flag to true and then calls connect
 * with the address the service already holds, passing false.
 */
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

        MilkingApplication.getInstance().bleService.autoLink = true;

        String bleUrl = MilkingApplication.getInstance().bleService.adress;
        MilkingApplication.getInstance().bleService.connect(bleUrl, false);
    }
}
