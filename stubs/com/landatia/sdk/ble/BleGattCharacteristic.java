package com.landatia.sdk.ble;

import java.util.UUID;

/**
 * Stand-in for the BLE SDK (com.landatia.sdk.ble): a GATT characteristic of the milk machine and
 * the value last set on it.
 */
public class BleGattCharacteristic {

    private final UUID uuid;
    private byte[] value;

    public BleGattCharacteristic(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
