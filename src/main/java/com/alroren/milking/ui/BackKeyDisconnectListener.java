/*
 * Back-key handler that dismisses MilkingSettingActivity's otaEndDialog and disconnects the
 * app-wide BLE service.
 */
package com.alroren.milking.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alroren.milking.MilkingApplication;

class BackKeyDisconnectListener implements DialogInterface.OnKeyListener {
    
    final MilkingSettingActivity activity;
    
    BackKeyDisconnectListener(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            activity.otaEndDialog.dismiss();
            MilkingApplication.getInstance().bleService.disconnect();
            // Returning true consumes Back, so the dialog's default cancel handling does not also
            // run; other keys return false and behave as usual.
            result = true;
        }
        return result;
    }
}
