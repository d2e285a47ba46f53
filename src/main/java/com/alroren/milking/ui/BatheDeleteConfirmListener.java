/*
 * Confirms deleting a bathe record: on click it asks the activity held by
 * AddBatheRecordDeleteListener to delete the record, then dismisses that activity's dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

class BatheDeleteConfirmListener implements View.OnClickListener {

	final AddBatheRecordDeleteListener addBatheRecordDeleteListener;

	BatheDeleteConfirmListener(
			AddBatheRecordDeleteListener addBatheRecordDeleteListener) {
		this.addBatheRecordDeleteListener = addBatheRecordDeleteListener;
	}

	@Override
	public void onClick(View v) {
		addBatheRecordDeleteListener.activity.deleteRecord();
		addBatheRecordDeleteListener.activity.mDialog.dismiss();
	}
}
