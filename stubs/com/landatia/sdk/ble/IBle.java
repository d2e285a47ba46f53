package com.landatia.sdk.ble;

import java.util.List;

/**
 * Stand-in for the BLE SDK (com.landatia.sdk.ble) in front of the milk machine: the calls the app
 * makes on it. StandInBle implements it, with MilkMachine as the machine behind it.
 *
 * The SDK answers through broadcasts: the action is PREFIX plus one of the names below, and the
 * extras are EXTRA_*. Every broadcast carries EXTRA_ADDRESS.
 */
public interface IBle {

    String PREFIX = "com.landatia.sdk.ble.";
    String NOT_SUPPORTED = PREFIX + "not_supported";
    String NO_BT_ADAPTER = PREFIX + "no_bt_adapter";
    /** DEVICE (BluetoothDevice), RSSI (int), SCAN_RECORD (byte[]). */
    String DEVICE_FOUND = PREFIX + "device_found";
    String GATT_CONNECTED = PREFIX + "gatt_connected";
    String GATT_DISCONNECTED = PREFIX + "gatt_disconnected";
    String SERVICE_DISCOVERED = PREFIX + "service_discovered";
    /** REQUEST (BleRequest.RequestType), REASON (BleRequest.FailReason ordinal). */
    String REQUEST_FAILED = PREFIX + "request_failed";
    String CHARACTERISTIC_READ = PREFIX + "characteristic_read";
    /** UUID (String), VALUE (byte[]): one notification of the notify characteristic. */
    String CHARACTERISTIC_CHANGED = PREFIX + "characteristic_changed";
    /** UUID: the last write is done, the next one may follow. */
    String CHARACTERISTIC_WRITE = PREFIX + "characteristic_write";
    String CHARACTERISTIC_NOTIFICATION = PREFIX + "characteristic_notification";

    String EXTRA_ADDRESS = "ADDRESS";
    String EXTRA_DEVICE = "DEVICE";
    String EXTRA_RSSI = "RSSI";
    String EXTRA_SCAN_RECORD = "SCAN_RECORD";
    String EXTRA_UUID = "UUID";
    String EXTRA_VALUE = "VALUE";
    String EXTRA_REQUEST = "REQUEST";
    String EXTRA_REASON = "REASON";

    boolean adapterEnabled();

    void startScan();

    void stopScan();

    boolean requestConnect(String address);

    void disconnect(String address);

    /** The services of the connected device, or null when it is not connected. */
    List<BleGattService> getServices(String address);

    boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

    /** Writes the characteristic's value; CHARACTERISTIC_WRITE follows when it is done. */
    boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);
}
