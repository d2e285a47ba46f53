/*
 * Asks for confirmation before deleting a sleep record. The cancel and confirm listeners reach the
 * activity through this object.
 */
package com.alroren.milking.ui;

import android.view.View;

class SleepDeleteClickListener implements View.OnClickListener {
    final AddSleepRecordActivity activity;

    SleepDeleteClickListener(AddSleepRecordActivity addSleepRecordActivity) {
        this.activity = addSleepRecordActivity;
    }

    @Override
    public void onClick(View view) {
        activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定", new SleepDeleteCancelListener(this), new SleepDeleteConfirmListener(this));
    }
}
