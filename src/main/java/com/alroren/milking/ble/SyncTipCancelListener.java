package com.alroren.milking.ble;

import android.view.View;

/**
 * Closes the tip screen and takes no other action.
 */
class SyncTipCancelListener implements View.OnClickListener {
    final SyncMilkTip tip;

    SyncTipCancelListener(SyncMilkTip paramSyncMilkTip) {
        tip = paramSyncMilkTip;
    }

    public void onClick(View paramView) {
        tip.finish();
    }
}
