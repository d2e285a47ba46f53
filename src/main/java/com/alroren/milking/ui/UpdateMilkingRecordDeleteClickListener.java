/*
 * Asks for confirmation before deleting a record: it shows an alert whose cancel and confirm
 * buttons get listeners that reach the activity's dialog and deleteRecord through this object.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class UpdateMilkingRecordDeleteClickListener implements OnClickListener {

	final UpdateMilkingRecordActivity activity;
	UpdateMilkingRecordDeleteClickListener(UpdateMilkingRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定",
				new DeleteDialogCancelListener2(this), new DeleteDialogConfirmListener2(this));
	}

}
