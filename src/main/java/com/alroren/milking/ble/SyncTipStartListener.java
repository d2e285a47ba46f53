package com.alroren.milking.ble;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.service.WriteData2BLEDevService;

/**
 * Starts WriteData2BLEDevService with the milkINfo write type, then closes the tip screen.
 */
class SyncTipStartListener implements View.OnClickListener {
    final SyncMilkTip tip;

    SyncTipStartListener(SyncMilkTip syncMilkTip) {
        tip = syncMilkTip;
    }

    public void onClick(View view) {
        // sycStep is set before startService, so the value is already in place when the service
        // runs.
        MilkingApplication.getInstance().sycStep = 2;
        Intent intent = new Intent();
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        tip.startService(intent);
        tip.finish();
    }
}
