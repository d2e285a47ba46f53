/*
 * Click handler that asks the held activity to show a two-button confirmation dialog before
 * deleting a record, with one listener per button.
 */
package com.alroren.milking.ui;

import android.view.View;

class AddBatheRecordDeleteListener implements View.OnClickListener {
    final AddBatheRecordActivity activity;

    AddBatheRecordDeleteListener(AddBatheRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定", new DismissDialogClickListener2(this), new BatheDeleteConfirmListener(this));
    }
}
