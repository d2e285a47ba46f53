package com.landatia.sdk.ble;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the BLE SDK (com.landatia.sdk.ble): a GATT service of the milk machine, holding its
 * characteristics.
 */
public class BleGattService {

    private final List<BleGattCharacteristic> characteristics;

    public BleGattService(BleGattCharacteristic... characteristics) {
        this.characteristics = Arrays.asList(characteristics);
    }

    public List<BleGattCharacteristic> getCharacteristics() {
        return characteristics;
    }
}
