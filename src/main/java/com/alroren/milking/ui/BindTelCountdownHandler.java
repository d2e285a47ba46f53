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
        // Only what 1 counts down; other messages go straight to the default handler.
        switch (message.what) {
            case 1:
                BindTelActivity bindtelactivity = activity;
                bindtelactivity.countdown = bindtelactivity.countdown - 1;
                // Once countdown drops below 0, e.g. from 0 to -1, the timer stops and the button
                // resets.
                if (activity.countdown < 0) {
                    activity.timer.cancel();
                    activity.getCodeButton.setText(R.string.getcode_again);
                    break;
                }
                // Shows the seconds left, e.g. 60 becomes "59s".
                activity.getCodeButton.setText((new StringBuilder(String.valueOf(activity.countdown))).append("s").toString());
                // falls through to the default handling

            default:
                super.handleMessage(message);
                break;
        }
    }
}
