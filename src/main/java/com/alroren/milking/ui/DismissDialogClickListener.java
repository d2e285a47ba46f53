/*
 * Click handler that closes the milking activity's mDialog, which must already exist when the
 * click arrives.
 */
package com.alroren.milking.ui;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final AddMilkingRecordActivity activity;

    DismissDialogClickListener(AddMilkingRecordActivity addMilkingRecordActivity) {
        this.activity = addMilkingRecordActivity;
    }

    @Override
    public void onClick(View view) {
        activity.mDialog.dismiss();
    }
}
