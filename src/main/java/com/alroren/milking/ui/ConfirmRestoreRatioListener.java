/*
 * Confirm button of the restore prompt: it sets the milk, water and temperature pickers of
 * RatioSetActivity to fixed default positions, then closes the dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

class ConfirmRestoreRatioListener implements View.OnClickListener {
    
    final RestoreDefaultRatioClickListener parent;
    
    ConfirmRestoreRatioListener(RestoreDefaultRatioClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        // NumberPicker.setValue does not notify value-change listeners, so no range check reruns
        // for these changes.
        parent.activity.picker_milk.setValue(46);
        parent.activity.picker_water.setValue(40);
        parent.activity.picker_temperature.setValue(0);
        parent.activity.mDialog.dismiss();
    }
}
