/*
 * Handles the cancel button of the delete dialog opened by SolidFoodDeleteClickListener; it only
 * closes the dialog, which it reaches through that listener's activity.
 */
package com.alroren.milking.ui;

import android.view.View;

class DeleteDialogCancelListener implements View.OnClickListener {
    final SolidFoodDeleteClickListener deleteListener;

    DeleteDialogCancelListener(SolidFoodDeleteClickListener deleteClickListener) {
        deleteListener = deleteClickListener;
    }

    @Override
    public void onClick(View v) {
        deleteListener.activity.mDialog.dismiss();
    }
}
