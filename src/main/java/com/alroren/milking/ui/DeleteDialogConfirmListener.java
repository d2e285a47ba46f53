/*
 * Handles the confirm button of the same delete dialog: it asks AddSolidFoodRecordActivity to
 * delete the record and then closes the dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

class DeleteDialogConfirmListener implements View.OnClickListener {
    final SolidFoodDeleteClickListener deleteListener;

    DeleteDialogConfirmListener(SolidFoodDeleteClickListener deleteClickListener) {
        deleteListener = deleteClickListener;
    }

    @Override
    public void onClick(View v) {
        deleteListener.activity.deleteRecord();
        deleteListener.activity.mDialog.dismiss();
    }
}
