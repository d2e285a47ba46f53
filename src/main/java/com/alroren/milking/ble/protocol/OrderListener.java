/*
 * Receives byte arrays via getOrder; FrameCodec.merge takes one as its target.
 */
package com.alroren.milking.ble.protocol;

public interface OrderListener {
    void getOrder(byte[] bts);
}
