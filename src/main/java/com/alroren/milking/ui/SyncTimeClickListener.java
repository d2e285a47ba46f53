/*
 * Entry point for setting the device clock from MilkingSettingActivity. Without a BLE connection
 * it shows a "not connected" toast. Otherwise it opens a dialog whose confirm action is
 * ConfirmSyncTimeListener and whose cancel action is CancelSyncTimeListener. Checking
 * connectStatus first means no NTP query runs when nothing can receive the time.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;

class SyncTimeClickListener implements View.OnClickListener {
    
    final MilkingSettingActivity activity;
    
    SyncTimeClickListener(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MilkingApplication.getInstance().bleService.connectStatus == false) {
            Toast.makeText(activity, "milking未连接...", Toast.LENGTH_LONG).show();
        } else {
            activity.showAlertDailog("同步时间", "", "取消", "确定", new CancelSyncTimeListener(this), new ConfirmSyncTimeListener(this));
        }
    }
}
