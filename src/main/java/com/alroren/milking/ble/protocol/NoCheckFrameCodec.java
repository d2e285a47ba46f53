/*
 * Splits an incoming byte stream into frames that start and end with 0xc0, and converts frame
 * bodies between raw and escaped form, without verifying any check bytes. merge keeps a partial
 * frame in buffer across calls and passes each complete frame to the listener. datareturn reverses
 * the 0xdb escaping that dataturn applies, and isproof accepts every frame, while proof still
 * forwards to the shared send-buffer builder.
 */
package com.alroren.milking.ble.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alroren.milking.ble.BleUtils;

public class NoCheckFrameCodec implements FrameCodec{
    /**
     * Bytes of the frame being assembled; empty means no opening 0xc0 has arrived yet. It persists
     * between merge calls.
     */
    public List<Byte> buffer = new ArrayList<>();

    // 帧中第二个字节允许的命令码
    List<Byte> commandCodes =
            Arrays.asList((byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6,
                    (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 12, (byte) 13,
                    (byte) 14, (byte) 15);

    @Override
    public boolean isproof(byte[] checkData) {
        // No bytes are inspected, so every frame passes, including empty or short ones.
        return true;
    }

    @Override
    public byte[] proof(byte[] arr) {
        return SendBufferFactory.getInstance().getSendBuf(arr);
    }

    @Override
    public byte[] datareturn(byte[] data) {
        List<Byte> a = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            // The delimiters are copied untouched, which keeps the i + 1 lookahead inside the
            // array.
            if ((i == 0) || (i == data.length - 1)) {
                a.add(data[i]);
            } else if ((data[i]) ==
                    (new Integer(0xdb).byteValue())) {
                // db dc decodes to 0xc0 and db dd to 0xdb, and i++ skips the code byte; a 0xdb
                // before any other byte is dropped. For example, c0 07 db dd c0 becomes c0 07 db
                // c0.
                if ((data[i + 1]) == (new Integer(0xdc).byteValue())) {
                    a.add(new Integer(0xc0).byteValue());
                    i++;
                } else if ((data[i + 1]) == (new Integer(0xdd).byteValue())) {
                    a.add(new Integer(0xdb).byteValue());
                    i++;
                }
            } else {
                a.add(data[i]);
            }
        }
        byte[] array = new byte[a.size()];
        for (int i = 0; i < a.size(); i++) {
            array[i] = a.get(i);
        }
        return array;
    }

    @Override
    public byte[] dataturn(byte[] data) {
        List<Byte> a = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            // Any 0xc0 at the ends is escaped too, so 01 c0 becomes 01 db dc.
            if ((data[i]) == (new Integer(0xc0).byteValue())) {
                a.add(new Integer(0xdb).byteValue());
                a.add(new Integer(0xdc).byteValue());
            } else if ((data[i]) == (new Integer(0xdb).byteValue())) {
                a.add(new Integer(0xdb).byteValue());
                a.add(new Integer(0xdd).byteValue());
            } else {
                a.add(data[i]);
            }
        }
        byte[] array = new byte[a.size()];
        for (int i = 0; i < a.size(); i++) {
            array[i] = a.get(i);
        }
        return array;
    }

    @Override
    public synchronized void merge(byte[] data, OrderListener listener) {
        for (int i = 0; i < data.length; i++) {
            if (((buffer.size() == 0) && (data[i]) == (new Integer(0xc0).byteValue())) || (buffer
                    .size() > 0)) {
                buffer.add(data[i]);
                if (((buffer.get(0)) == (new Integer(0xc0).byteValue())) && ((buffer.get
                        (buffer.size() - 1)) == (new Integer(0xc0).byteValue()))) {
                    // A lone 0xc0 is kept as the start. A frame of four bytes or fewer, or one
                    // whose second byte is outside 0 to 15, is discarded, and its closing 0xc0
                    // opens the next frame.
                    if ((buffer.size() > 4) && (commandCodes.contains(buffer.get(1)))) {
                        listener.getOrder(BleUtils.listtoarray(buffer));
                        buffer.clear();
                    } else {
                        buffer.clear();
                        buffer.add(new Integer(0xc0).byteValue());
                    }
                }
            }

        }

    }
}
