/*
 * Finish button of the milking-record edit screen: it posts AddRecordFinishEvent(true) without a
 * date, then closes the activity, unlike the save handler, which attaches the picked time.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class UpdateMilkingRecordFinishClickListener implements OnClickListener {

	final UpdateMilkingRecordActivity activity;
	UpdateMilkingRecordFinishClickListener(UpdateMilkingRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new AddRecordFinishEvent(true));
		activity.finish();
	}

}
