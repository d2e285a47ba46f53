/*
 * Handles the cancel button of AddTemperatureRecordActivity: it posts an AddRecordFinishEvent
 * whose flag is true, as the save handlers do, and closes the screen.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class TemperatureCancelClickListener implements View.OnClickListener {
    final AddTemperatureRecordActivity activity;

    TemperatureCancelClickListener(AddTemperatureRecordActivity addTemperatureRecordActivity) {
        activity = addTemperatureRecordActivity;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new AddRecordFinishEvent(true));
        activity.finish();
    }
}
