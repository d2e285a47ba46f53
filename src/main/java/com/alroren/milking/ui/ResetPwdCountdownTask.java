/*
 * Runs on the Timer's background thread and forwards each tick to the activity's codeHandler as a
 * what-1 message, so the button label changes on that handler's thread.
 */
package com.alroren.milking.ui;

import android.os.Message;

import java.util.TimerTask;

class ResetPwdCountdownTask extends TimerTask{
    final ResetPwdActivity activity;

    ResetPwdCountdownTask(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.codeHandler.sendMessage(message);
    }
}
