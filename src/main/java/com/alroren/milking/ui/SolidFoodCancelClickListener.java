/*
 * Handles the cancel button of AddSolidFoodRecordActivity: it posts an AddRecordFinishEvent with a
 * false flag and closes the screen.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class SolidFoodCancelClickListener implements View.OnClickListener {
    final AddSolidFoodRecordActivity activity;

    SolidFoodCancelClickListener(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new AddRecordFinishEvent(false));
        activity.finish();
    }
}
