/*
 * Closes SetUserInfoActivity when cancel is tapped, without calling submit or sending any change.
 */
package com.alroren.milking.ui;

import android.view.View;

class SetUserInfoCancelClickListener implements View.OnClickListener {

    final SetUserInfoActivity activity;

    SetUserInfoCancelClickListener(SetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
