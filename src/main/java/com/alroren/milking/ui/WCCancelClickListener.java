/*
 * Closes the WC record screen without submitting, first posting AddRecordFinishEvent(false) so
 * subscribers receive a false result before the activity finishes.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class WCCancelClickListener implements View.OnClickListener {
    final AddWCRecordActivity activity;

    WCCancelClickListener(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new AddRecordFinishEvent(false));
        this.activity.finish();
    }
}
