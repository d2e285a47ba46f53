/*
 * Frame operations: two byte transforms, merging input for a listener, and making and checking
 * proof bytes.
 */
package com.alroren.milking.ble.protocol;

public interface FrameCodec {
    byte[] dataturn(byte[] rBytes);
    byte[] datareturn(byte[] rBytes);

    void merge(byte[] data, OrderListener listener);

    byte[] proof(byte[] sendData);

    boolean isproof(byte[] sendData);
}
