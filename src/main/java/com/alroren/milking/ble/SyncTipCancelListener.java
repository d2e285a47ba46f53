/*
 * Click handler that closes the SyncMilkTip screen without starting any sync.
 */
package com.alroren.milking.ble;

import android.view.View;

class SyncTipCancelListener implements View.OnClickListener {
    final SyncMilkTip tip;

    SyncTipCancelListener(SyncMilkTip syncMilkTip) {
        tip = syncMilkTip;
    }

    public void onClick(View view) {
        tip.finish();
    }
}
