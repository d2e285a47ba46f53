/*
 * Click handler for the OTA upgrade entry in MilkingSettingActivity. Without a BLE connection it
 * shows a "not connected" toast. It shows an "already latest" toast unless OTAManager.otaInfo
 * exists and has needUp set. Otherwise it opens a confirm dialog using CancelOtaUpgradeListener
 * and ConfirmOtaUpgradeListener.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.Toast;

import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.MilkingApplication;

class OtaUpgradeClickListener implements View.OnClickListener {
    
    final MilkingSettingActivity activity;
    
    OtaUpgradeClickListener(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MilkingApplication.getInstance().bleService.connectStatus == false) {
            Toast.makeText(activity, "milking未连接...", Toast.LENGTH_LONG).show();
        } else {
            // The null check comes first, so needUp is read only when otaInfo is set.
            if ((OTAManager.otaInfo != null) && (OTAManager.otaInfo.needUp == true)){
                activity.showAlertDailog("OTA升级", "升级过程大概需要5分钟，升级过程请不要断电断网。","取消","确定", new CancelOtaUpgradeListener(this), new ConfirmOtaUpgradeListener(this));
            }else {
                Toast.makeText(activity, "已是最新版本！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
