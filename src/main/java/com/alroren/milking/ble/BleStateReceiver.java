/*
 * Broadcast receiver tied to one BleDeviceController; onReceive is empty, so every intent it
 * receives is ignored.
 */
package com.alroren.milking.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BleStateReceiver extends BroadcastReceiver {
    final BleDeviceController controller;

    BleStateReceiver(BleDeviceController paramBleDeviceController) {
        controller = paramBleDeviceController;
    }

    public void onReceive(Context paramContext, Intent paramIntent) {

    }
}
