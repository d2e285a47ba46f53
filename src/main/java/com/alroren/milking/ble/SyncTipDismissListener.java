/*
 * Click handler that dismisses the given dialog and then finishes SyncMilkTip without starting any
 * sync; dismissing first keeps the dialog from outliving its activity.
 */
package com.alroren.milking.ble;

import android.app.Dialog;
import android.view.View;

class SyncTipDismissListener implements View.OnClickListener {
    final Dialog dialog;
    final SyncMilkTip tip;

    SyncTipDismissListener(SyncMilkTip syncMilkTip, Dialog dialog) {
        tip = syncMilkTip;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        tip.finish();
    }
}
