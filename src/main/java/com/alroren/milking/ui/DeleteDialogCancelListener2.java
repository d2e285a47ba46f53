/*
 * Cancel button of the delete-confirmation dialog: it only dismisses the dialog held by the edit
 * activity, leaving the record untouched.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class DeleteDialogCancelListener2 implements OnClickListener {
	final UpdateMilkingRecordDeleteClickListener parent;
	DeleteDialogCancelListener2(UpdateMilkingRecordDeleteClickListener parent){
	this.parent = parent;
	}
	@Override
	public void onClick(View v) {
		parent.activity.mDialog.dismiss();
	}

}
