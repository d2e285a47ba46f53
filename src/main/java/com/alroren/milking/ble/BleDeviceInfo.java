/*
 * Plain holder for a BLE device's name, address and type number, with no behavior.
 */
package com.alroren.milking.ble;

public class BleDeviceInfo {
    public String deviceName;
    public String deviceAddress;
    public int deviceType;
}
