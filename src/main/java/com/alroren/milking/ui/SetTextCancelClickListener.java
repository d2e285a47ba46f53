/*
 * Closes SetTextActivity when cancel is tapped, without sending the typed text anywhere.
 */
package com.alroren.milking.ui;

import android.view.View;

class SetTextCancelClickListener implements View.OnClickListener {

    final SetTextActivity activity;

    SetTextCancelClickListener(SetTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
