/*
 * Drives the resend countdown on BindTelActivity's get-code button. Each message whose what is 1
 * decrements the activity's codeTime and shows the seconds left. Once the count drops below zero,
 * the timer is cancelled and the button shows the get-code-again text.
 */
package com.alroren.milking.ui;

import android.os.Handler;
import android.os.Message;

import com.alroren.milking.R;

class BindTelCountdownHandler extends Handler {
    final BindTelActivity activity;

    BindTelCountdownHandler(BindTelActivity bindtelactivity) {
        activity = bindtelactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                BindTelActivity bindtelactivity = activity;
                bindtelactivity.codeTime = bindtelactivity.codeTime - 1;
                // Example: with codeTime at 0 the decrement gives -1, so the timer stops instead
                // of the button showing -1s.
                if (activity.codeTime < 0) {
                    activity.timer.cancel();
                    activity.btn_getcode.setText(R.string.getcode_again);
                    break;
                }
                activity.btn_getcode.setText((new StringBuilder(String.valueOf(activity.codeTime))).append("s").toString());
                // falls through to the default handling

            default:
                super.handleMessage(message);
                break;
        }
    }
}
