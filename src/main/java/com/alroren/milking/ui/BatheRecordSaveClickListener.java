/*
 * Handles the save button of AddBatheRecordActivity: it posts a successful AddRecordFinishEvent
 * with no date and closes the screen, sending no network request itself.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class BatheRecordSaveClickListener implements View.OnClickListener {
    final AddBatheRecordActivity activity;

    BatheRecordSaveClickListener(AddBatheRecordActivity addBatheRecordActivity) {
        activity = addBatheRecordActivity;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new AddRecordFinishEvent(true));
        activity.finish();
    }
}
