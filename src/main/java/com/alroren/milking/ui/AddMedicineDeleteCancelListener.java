/*
 * Dismisses the activity's mDialog when the cancel choice of the delete confirmation is clicked,
 * and deletes nothing.
 */
package com.alroren.milking.ui;

import android.view.View;

class AddMedicineDeleteCancelListener implements
		View.OnClickListener {
	final AddMedicineDeleteClickListener owner;

	AddMedicineDeleteCancelListener(AddMedicineDeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.mDialog.dismiss();
	}
}
