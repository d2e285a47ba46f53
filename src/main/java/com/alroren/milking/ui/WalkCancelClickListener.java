/*
 * Closes the walk record screen after posting AddRecordFinishEvent with true, the same flag
 * WalkResponseHandler posts on success, whereas WCCancelClickListener posts false.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class WalkCancelClickListener implements View.OnClickListener {
    final AddWalkRecordActivity activity;

    WalkCancelClickListener(AddWalkRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new AddRecordFinishEvent(true));
        this.activity.finish();
    }
}
