package com.landatia.sdk.ble;

/**
 * Stand-in for the BLE SDK (com.landatia.sdk.ble): the kinds of request and why one failed, as a
 * REQUEST_FAILED broadcast reports them (REQUEST: the type, REASON: the reason's ordinal).
 */
public class BleRequest {

    public enum RequestType {
        CONNECT_GATT, DISCOVER_SERVICE
    }

    public enum FailReason {
        START_FAILED, TIMEOUT, RESULT_FAILED
    }
}
