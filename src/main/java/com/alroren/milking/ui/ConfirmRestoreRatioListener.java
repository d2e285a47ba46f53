package com.alroren.milking.ui;

import android.view.View;

class ConfirmRestoreRatioListener implements View.OnClickListener {
    
    final RestoreDefaultRatioClickListener parent;
    
    ConfirmRestoreRatioListener(RestoreDefaultRatioClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.milkPicker.setValue(46);
        parent.activity.waterPicker.setValue(40);
        parent.activity.tempPicker.setValue(0);
        parent.activity.mDialog.dismiss();
    }
}
