/*
 * Cancel button of the temperature delete dialog: it reaches the activity through the owning
 * TemperatureDeleteClickListener and only dismisses mDialog, so no record is deleted.
 */
package com.alroren.milking.ui;

import android.view.View;

class DeleteCancelClickListener implements View.OnClickListener {

    final TemperatureDeleteClickListener deleteListener;

    DeleteCancelClickListener(TemperatureDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        this.deleteListener.activity.mDialog.dismiss();
    }
}
