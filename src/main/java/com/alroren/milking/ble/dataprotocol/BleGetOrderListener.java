/*
 * Callback through which merge delivers each complete, still-escaped frame.
 */
package com.alroren.milking.ble.dataprotocol;

public interface BleGetOrderListener {
    void getOrder(byte[] data);
}
