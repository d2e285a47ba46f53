/*
 * Confirm button of the temperature delete dialog: it calls the activity's deleteRecord through
 * the owning TemperatureDeleteClickListener, then dismisses mDialog.
 */
package com.alroren.milking.ui;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {

    final TemperatureDeleteClickListener deleteListener;

    DeleteConfirmClickListener(TemperatureDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        this.deleteListener.activity.deleteRecord();
        this.deleteListener.activity.mDialog.dismiss();
    }
}
