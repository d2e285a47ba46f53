/*
 * Confirms a record deletion. It asks the owning listener's activity to delete the record, then
 * dismisses its dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener{
    final DeleteRecordClickListener owner;
    DialogConfirmListener(DeleteRecordClickListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.deleteRecord();
        owner.activity.mDialog.dismiss();
    }
}
