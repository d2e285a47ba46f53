/*
 * Writes a picked birthday string into the form when a message with what 1001 arrives; other
 * message codes change nothing.
 */
package com.alroren.milking.ui;

import android.os.Handler;
import android.os.Message;

class SetBabyInfoMessageHandler extends Handler{

    final SetBabyInfoActivity activity;

    SetBabyInfoMessageHandler(SetBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                // For code 1001, msg.obj must be non-null, and its text should follow yyyy-MM-dd
                // HH:mm, the pattern SetBabyInfoUpdateHandler parses it with.
                String time = msg.obj.toString();
                activity.edt_baby_birthday.setText(time);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
