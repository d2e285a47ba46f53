/*
 * Hands the save tap to SetUserInfoActivity.submit; this listener does nothing else.
 */
package com.alroren.milking.ui;

import android.view.View;

class SetUserInfoSaveClickListener implements View.OnClickListener {

    final SetUserInfoActivity activity;

    SetUserInfoSaveClickListener(SetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submit();
    }
}
