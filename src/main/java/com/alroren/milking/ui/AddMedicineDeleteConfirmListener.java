/*
 * Calls the activity's deleteRecord first and then dismisses mDialog, so the delete is requested
 * before the dialog closes.
 */
package com.alroren.milking.ui;

import android.view.View;

class AddMedicineDeleteConfirmListener implements
		View.OnClickListener {
	final AddMedicineDeleteClickListener owner;

	AddMedicineDeleteConfirmListener(AddMedicineDeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.deleteRecord();
		owner.activity.mDialog.dismiss();
	}
}
