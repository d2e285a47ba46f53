/*
 * Runs on the Timer's background thread and passes each tick to the activity's codeHandler as a
 * what-1 message, so the views change on that handler's thread.
 */
package com.alroren.milking.ui;

import android.os.Message;

import java.util.TimerTask;

class RegistCountdownTask extends TimerTask{
    final RegistActivity activity;

    RegistCountdownTask(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.codeHandler.sendMessage(message);
    }
}
