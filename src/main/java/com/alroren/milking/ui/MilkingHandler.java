/*
 * Message handler for the milking screen: message code 2 makes the activity refresh its status,
 * and every other code is ignored.
 */
package com.alroren.milking.ui;

import android.os.Handler;
import android.os.Message;

class MilkingHandler extends Handler {

    final MilkingActivity activity;

    MilkingHandler(MilkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 2:

                activity.refreshStatus();
                break;
        }
    }
}
