/*
 * Click handler that asks the app-wide bleService held by MilkingApplication to disconnect, with
 * no confirmation and no other change to the screen.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class DisconnectClickListener implements View.OnClickListener {
    
    final MilkingSettingActivity activity;
    
    DisconnectClickListener(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MilkingApplication.getInstance().bleService.disconnect();
    }
}
