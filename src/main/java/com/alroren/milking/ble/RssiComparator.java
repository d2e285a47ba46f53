package com.alroren.milking.ble;

import java.util.Comparator;

/**
 * Used by BleDevArrayAdapter to order devices by rssi.
 */
class RssiComparator implements Comparator<IMDev> {
    final BleDevArrayAdapter adapter;

    RssiComparator(BleDevArrayAdapter bleDevArrayAdapter) {
        this.adapter = bleDevArrayAdapter;
    }

    @Override
    public int compare(IMDev arg0, IMDev arg1) {
        // Larger rssi sorts earlier.
        return arg0.rssi > arg1.rssi ? -1 : (arg0.rssi < arg1.rssi ? 1 : 0);
    }
}
