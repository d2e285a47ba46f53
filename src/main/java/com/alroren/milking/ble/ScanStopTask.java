/*
 * Posted 2.5 s after a scan starts; it stops the scan only if scanning is still set, so a scan
 * that connect already stopped is not stopped again.
 */
package com.alroren.milking.ble;

class ScanStopTask implements Runnable {
    final BleDeviceController controller;

    ScanStopTask(BleDeviceController paramBleDeviceController) {
        controller = paramBleDeviceController;
    }

    public void run() {
        if (controller.scanning) {
            controller.scanning = false;
            controller.ble.stopScan();
        }
    }
}
