/*
 * Cancels a record deletion by dismissing the owning listener's activity dialog without deleting
 * anything.
 */
package com.alroren.milking.ui;

import android.view.View;

class DialogDismissListener implements View.OnClickListener{
    final DeleteRecordClickListener owner;
    DialogDismissListener(DeleteRecordClickListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.mDialog.dismiss();
    }


}
