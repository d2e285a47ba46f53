package com.alroren.milking.ble.dataprotocol;

/**
 * CRC-16/MODBUS (start 0xFFFF, reflected polynomial 0xA001) of a frame's payload, the check the
 * V1-V3 frames carry.
 */
public class CRC16M {
    private static final CRC16M INSTANCE = new CRC16M();

    public static CRC16M getInstance() {
        return INSTANCE;
    }

    /** The two check bytes of data, low byte first, as the frames carry them. */
    public byte[] getSendBuf(byte[] data) {
        int crc = 0xffff;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return new byte[]{(byte) (crc & 0xff), (byte) (crc >> 8)};
    }
}
