/*
 * Timer task that posts a message with what = 1 to the activity's codeHandler on each run, so the
 * timer thread does no UI work itself.
 */
package com.alroren.milking.ui;

import android.os.Message;

import java.util.TimerTask;

class BindTelCountdownTask extends TimerTask {
    final BindTelActivity activity;

    BindTelCountdownTask(BindTelActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.codeHandler.sendMessage(message);

    }
}
