/*
 * Shows the delete confirmation dialog for a walk record, passing cancel and confirm listeners
 * that each keep this listener to reach the activity.
 */
package com.alroren.milking.ui;

import android.view.View;

class WalkDeleteClickListener implements View.OnClickListener {
    final AddWalkRecordActivity activity;

    WalkDeleteClickListener(AddWalkRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定", new WalkDeleteCancelListener(this), new WalkDeleteConfirmListener(this));
    }
}
