/*
 * Handles the confirm button of the bind dialog. It dismisses the dialog first, then asks the
 * activity to fetch bind info.
 */
package com.alroren.milking.ui.Base;

import android.view.View;

class BindConfirmClickListener implements View.OnClickListener {

    final MilkingBaseActivity activity;

    BindConfirmClickListener(MilkingBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bindDialog.dismiss();
        activity.getBindInfo();
    }

}
