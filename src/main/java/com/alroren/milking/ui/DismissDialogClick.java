/*
 * Click handler that only dismisses the milking activity's mDialog, which must be non-null when
 * clicked.
 */
package com.alroren.milking.ui;

import android.view.View;

class DismissDialogClick implements View.OnClickListener {

    final MilkingActivity activity;

    DismissDialogClick(MilkingActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onClick(View v) {

        activity.mDialog.dismiss();
    }
}
