/*
 * Asks the user to confirm deleting the record, with cancel and confirm buttons, before anything
 * is removed.
 */
package com.alroren.milking.ui;

import android.view.View;

class DeleteRecordClickListener implements View.OnClickListener {
    final AddBottleRecordActivity activity;

    DeleteRecordClickListener(AddBottleRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both dialog listeners are built with this listener, not with the activity.
        this.activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定", new DialogDismissListener(this), new DialogConfirmListener(this));
    }
}
