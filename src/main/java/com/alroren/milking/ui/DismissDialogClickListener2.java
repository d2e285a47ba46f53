/*
 * Closes the dialog that the activity of the given AddBatheRecordDeleteListener holds in mDialog,
 * reaching that activity through the listener's activity field.
 */
package com.alroren.milking.ui;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final AddBatheRecordDeleteListener listener;

    DismissDialogClickListener2(AddBatheRecordDeleteListener addBatheRecordDeleteListener) {
        listener = addBatheRecordDeleteListener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.mDialog.dismiss();
    }
}
