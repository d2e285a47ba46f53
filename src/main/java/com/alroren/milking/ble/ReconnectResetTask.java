/*
 * BleDeviceController.connect schedules this 3 s after a call made while a connect was pending; it
 * only sets the controller's reconnectTimer back to null, so a later connect may arm a new timer.
 */
package com.alroren.milking.ble;

import java.util.TimerTask;

class ReconnectResetTask extends TimerTask {
    final BleDeviceController controller;

    ReconnectResetTask(BleDeviceController paramBleDeviceController) {
        controller = paramBleDeviceController;
    }

    public void run() {
        try {
            controller.reconnectTimer = null;
            return;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
