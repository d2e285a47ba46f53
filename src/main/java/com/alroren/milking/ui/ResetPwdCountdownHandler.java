/*
 * Runs one tick of the password-reset code countdown for each what-1 message sent by
 * ResetPwdCountdownTask, updating the get-code button label.
 */
package com.alroren.milking.ui;

import android.os.Handler;
import android.os.Message;

import com.alroren.milking.R;

class ResetPwdCountdownHandler extends Handler{

    final ResetPwdActivity activity;

    ResetPwdCountdownHandler(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                activity.codeTime--;
                // Once codeTime drops below zero, the timer is cancelled and the retry label is
                // restored, which lets ResetPwdGetCodeListener send a new request.
                if (activity.codeTime < 0) {
                    activity.timer.cancel();

                    activity.btn_getcode.setText(R.string.getcode_again);

                    break;
                }

                // This case has no break, so after setting a label such as "30s" it continues into
                // the default branch.
                activity.btn_getcode.setText(activity.codeTime + "s");
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
