/*
 * Main-thread dispatcher for QRCodeScanActivity messages posted by its response handlers and
 * dialog listeners. Code 223 decides how the scanned powder's ratio is saved. Codes 224 and 225
 * reach settepMatch only while isNetwork returns true, and 226 recreates the activity to start a
 * fresh scan. Any other code is ignored.
 */
package com.alroren.milking.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.MilkRatio;
import com.alroren.milking.utils.Utils;

class QRCodeScanHandler extends Handler {
    
    final QRCodeScanActivity activity;
    
    QRCodeScanHandler(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    // 223: ratio supported, 224/225: ratio out of device range, 226: scan again
    @Override
    public  void handleMessage(Message message) {
        // Three cases run in order. A product with status 1 and no user ratio shows a prompt and
        // saves an empty ratio with true as the second argument. Any other product without a user
        // ratio saves one with false. A product with a user ratio goes through saveCurrentRatio.
        if (message.what == 223){

            //奶粉check start
            if (activity.milkInfo.status != null && activity.milkInfo.status == 1 && Utils.ratioisEmpty(activity.milkInfo.userRatio)) {
                Toast.makeText(activity, "系统未记录该奶粉，请输入自定义配比,否则默认使用科学配比", Toast.LENGTH_SHORT).show();
                MilkRatio userRatio = new MilkRatio();
                userRatio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
                userRatio.barCode = activity.milkInfo.barCode;
                activity.saveUserRatio(userRatio, true);
            } else if (Utils.ratioisEmpty(activity.milkInfo.userRatio)){
                        MilkRatio userRatio = new MilkRatio();
                        userRatio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
                        userRatio.barCode = activity.milkInfo.barCode;
                        activity.saveUserRatio(userRatio, false);
            } else {
                activity.saveCurrentRatio();
            }
        } else if (message.what == 224 || message.what == 225) {
            if (activity.isNetwork()) {
                activity.settepMatch(message.what);
            }
        } else if (message.what == 226) {
            activity.recreateActivity();
        }
    }
}
