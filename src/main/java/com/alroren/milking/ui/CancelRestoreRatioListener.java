/*
 * Cancel button of the restore-default prompt: it only dismisses RatioSetActivity's mDialog and
 * leaves the three pickers untouched.
 */
package com.alroren.milking.ui;

import android.view.View;

class CancelRestoreRatioListener implements View.OnClickListener {
    
    final RestoreDefaultRatioClickListener parent;
    
    CancelRestoreRatioListener(RestoreDefaultRatioClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.mDialog.dismiss();
    }
}
