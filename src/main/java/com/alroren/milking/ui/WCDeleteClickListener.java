/*
 * Asks for confirmation before deleting a WC record and gives the dialog cancel and confirm
 * listeners that both hold this listener to reach the activity.
 */
package com.alroren.milking.ui;

import android.view.View;

class WCDeleteClickListener implements View.OnClickListener {
    final AddWCRecordActivity activity;

    WCDeleteClickListener(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定", new WCDeleteCancelListener(this), new WCDeleteConfirmListener(this));
    }
}
