/*
 * Confirm button of the delete dialog. It calls deleteRecord first and then dismisses the dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

class MommyDeleteConfirmListener implements View.OnClickListener {
    final MommyDeleteClickListener parent;

    MommyDeleteConfirmListener(MommyDeleteClickListener mommyDeleteClickListener) {
        this.parent = mommyDeleteClickListener;
    }

    @Override
    public void onClick(View v) {
        parent.activity.deleteRecord();
        parent.activity.mDialog.dismiss();
    }
}
