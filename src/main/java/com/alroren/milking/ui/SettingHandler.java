/*
 * Message handler for the settings screen. Code 0 closes loading and hides the update mark, code 1
 * closes loading and shows a long failure toast, and code 2 has the activity show its OTA end
 * dialog; other codes are ignored.
 */
package com.alroren.milking.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class SettingHandler extends Handler {

    final MilkingSettingActivity activity;

    SettingHandler(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 0:

                activity.dismissLoading(0);
                activity.img_ota_mark.setVisibility(View.GONE);
                break;

            case 1:

                activity.dismissLoading(1);
                Toast.makeText(activity, "升级失败！", Toast.LENGTH_LONG).show();
                break;

            case 2:

                activity.showOtaEndDialog();
                break;
        }
    }
}
