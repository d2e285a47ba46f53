/*
 * Steps the activation progress bar on each message 0. It moves the bar up one unit toward
 * activity.progress, or sets it to that target when the bar is already at or above it.
 */
package com.alroren.milking.ble;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    final DevListActivity activity;

    ProgressHandler(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The check reads the bar before this step, so onActivateSuccess runs on a message
                // after the one that brings the bar to 100.
                if (activity.progressBar.getProgress() >= 100) {
                    activity.onActivateSuccess();
                }

                if (activity.progressBar.getProgress() >= activity.progress) {
                    activity.progressBar.setProgress(activity.progress);
                } else {
                    activity.progressBar.setProgress(activity.progressBar.getProgress() + 1);
                }
                break;
        }

    }
}
