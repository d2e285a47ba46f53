/*
 * Save button of the milking-record edit screen; the whole save is left to the activity's
 * addRecord.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class UpdateMilkingRecordSaveClickListener implements OnClickListener {

	final UpdateMilkingRecordActivity activity;
	UpdateMilkingRecordSaveClickListener(UpdateMilkingRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.addRecord();
	}

}
