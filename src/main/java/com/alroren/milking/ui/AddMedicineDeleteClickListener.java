/*
 * Asks for confirmation before deleting the record, wiring a cancel listener and a confirm
 * listener that both reach the activity through this object.
 */
package com.alroren.milking.ui;

import android.view.View;

class AddMedicineDeleteClickListener implements
		View.OnClickListener {
	final AddMedicineRecordActivity activity;


	AddMedicineDeleteClickListener(AddMedicineRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定",
				new AddMedicineDeleteCancelListener(this),
				new AddMedicineDeleteConfirmListener(this));
	}
}
