/*
 * Asks for confirmation before deleting a mom record. The cancel and confirm listeners receive
 * this object and reach the activity through it.
 */
package com.alroren.milking.ui;

import android.view.View;

class MommyDeleteClickListener implements View.OnClickListener {
    final AddMommyRecordActivity activity;

    MommyDeleteClickListener(AddMommyRecordActivity addMommyRecordActivity) {
        this.activity = addMommyRecordActivity;
    }

    @Override
    public void onClick(View view) {
        activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定", new MommyDeleteCancelListener(this), new MommyDeleteConfirmListener(this));
    }
}
