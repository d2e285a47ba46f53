/*
 * Click handler that posts an undated AddRecordFinishEvent and closes the sleep-record activity.
 * It makes no network request of its own.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class SleepFinishClickListener implements View.OnClickListener {
    final AddSleepRecordActivity activity;

    SleepFinishClickListener(AddSleepRecordActivity addSleepRecordActivity) {
        this.activity = addSleepRecordActivity;
    }

    @Override
    public void onClick(View view) {
        AddRecordFinishEvent recordEvent = new AddRecordFinishEvent(true);
        EventBus.getDefault().post(recordEvent);
        activity.finish();
    }
}
