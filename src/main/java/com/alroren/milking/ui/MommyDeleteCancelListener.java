/*
 * Cancel button of the delete-confirmation dialog. It only dismisses the dialog, reaching the
 * activity through its parent listener.
 */
package com.alroren.milking.ui;

import android.view.View;

class MommyDeleteCancelListener implements View.OnClickListener {
    final MommyDeleteClickListener parent;

    MommyDeleteCancelListener(MommyDeleteClickListener mommyDeleteClickListener) {
        this.parent = mommyDeleteClickListener;
    }

    @Override
    public void onClick(View v) {
        parent.activity.mDialog.dismiss();
    }
}
