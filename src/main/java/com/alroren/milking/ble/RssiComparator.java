package com.alroren.milking.ble;

import java.util.Comparator;

/**
 * Used by BleDevArrayAdapter to order devices by deviceType.
 */
class RssiComparator implements Comparator<BleDeviceInfo> {
    final BleDevArrayAdapter adapter;

    RssiComparator(BleDevArrayAdapter bleDevArrayAdapter) {
        this.adapter = bleDevArrayAdapter;
    }

    @Override
    public int compare(BleDeviceInfo arg0, BleDeviceInfo arg1) {
        // Larger deviceType sorts earlier.
        return arg0.deviceType > arg1.deviceType ? -1 : 1;
    }
}
