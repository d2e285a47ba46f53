package com.alroren.milking.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.ble.DevListActivity;

class SettingConnectClick implements View.OnClickListener {

    final MilkingSettingActivity activity;

    SettingConnectClick(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleConnection.deviceAddress)) {
            String bleUrl = MilkingApplication.getInstance().bleConnection.deviceAddress;
            MilkingApplication.getInstance().bleConnection.connect(bleUrl);
        } else {
            Intent intent = new Intent(activity, DevListActivity.class);
            activity.startActivity(intent);
        }
    }
}
