/*
 * Handles the delete button of AddSolidFoodRecordActivity: it opens a confirmation alert whose
 * cancel and confirm buttons are DeleteDialogCancelListener and DeleteDialogConfirmListener. Each
 * is given this listener so it can reach the activity.
 */
package com.alroren.milking.ui;

import android.view.View;

class SolidFoodDeleteClickListener implements View.OnClickListener {
    final AddSolidFoodRecordActivity activity;

    SolidFoodDeleteClickListener(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定", new DeleteDialogCancelListener(SolidFoodDeleteClickListener.this), new DeleteDialogConfirmListener(SolidFoodDeleteClickListener.this));
    }
}
