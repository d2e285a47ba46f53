/*
 * Click handler on the settings screen that reconnects to the BLE device whose address the shared
 * service holds, or otherwise sends the user to pick one.
 */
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

        // TextUtils.isEmpty treats null and "" alike, so a service with no stored address falls
        // through to DevListActivity instead of calling connect.
        if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.adress)) {
            String bleUrl = MilkingApplication.getInstance().bleService.adress;
            MilkingApplication.getInstance().bleService.connect(bleUrl, false);
        } else {
            Intent intent = new Intent(activity, DevListActivity.class);
            activity.startActivity(intent);
        }
    }
}
