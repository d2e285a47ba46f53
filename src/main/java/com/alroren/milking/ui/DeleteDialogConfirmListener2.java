/*
 * Confirm button of the delete-confirmation dialog on the milking-record edit screen.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class DeleteDialogConfirmListener2 implements OnClickListener {
	final UpdateMilkingRecordDeleteClickListener parent;
	DeleteDialogConfirmListener2(UpdateMilkingRecordDeleteClickListener parent){
	this.parent = parent;
	}
	@Override
	public void onClick(View v) {
		// The record is deleted before the dialog is dismissed, and both go through the activity
		// reached via the delete click listener.
		parent.activity.deleteRecord();
		parent.activity.mDialog.dismiss();
	}

}
