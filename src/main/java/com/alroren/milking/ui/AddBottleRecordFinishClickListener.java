/*
 * Handles a tap on the add-bottle screen's finish control: it posts an AddRecordFinishEvent(true)
 * on the default EventBus, then closes the activity.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;

import de.greenrobot.event.EventBus;

class AddBottleRecordFinishClickListener implements OnClickListener {

	final AddBottleRecordActivity activity;
	AddBottleRecordFinishClickListener(AddBottleRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new AddRecordFinishEvent(true));
		activity.finish();
	}

}
