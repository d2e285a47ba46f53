/*
 * Handles the delete button of AddTemperatureRecordActivity: it shows a confirmation alert whose
 * two buttons get DeleteCancelClickListener and DeleteConfirmClickListener, both built with this
 * listener.
 */
package com.alroren.milking.ui;

import android.view.View;

class TemperatureDeleteClickListener implements View.OnClickListener {
    final AddTemperatureRecordActivity activity;

    TemperatureDeleteClickListener(AddTemperatureRecordActivity addTemperatureRecordActivity) {
        activity = addTemperatureRecordActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showAlertDailog("确定要删除这条记录么？", "取消", "确定",
                new DeleteCancelClickListener(this), new DeleteConfirmClickListener(this));
    }
}
