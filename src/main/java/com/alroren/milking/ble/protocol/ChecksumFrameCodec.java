/*
 * Splits an incoming byte stream into frames that start and end with 0xc0, and converts frame
 * bodies between raw and escaped form. merge keeps a partial frame in buffer across calls and
 * passes each complete frame to the listener. datareturn reverses the escaping that dataturn
 * applies, so 0xc0 never appears inside a body. isproof then compares the two bytes before the
 * closing delimiter with the first two bytes that proof derives from the body.
 */
package com.alroren.milking.ble.protocol;

import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.ble.BleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChecksumFrameCodec implements FrameCodec {
    /**
     * Bytes of the frame being assembled; empty means no opening 0xc0 has arrived yet. It persists
     * between merge calls, so a frame split across packets is joined.
     */
    public List<Byte> buffer = new ArrayList<>();

    // 帧中第二个字节允许的命令码
    List<Byte> commandCodes =
            Arrays.asList((byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6,
                    (byte) 7, (byte) 8, (byte) 9, (byte) 10, (byte) 11, (byte) 12, (byte) 13,
                    (byte) 14, (byte) 15);

    /***
     * 校验帧尾前两个字节的校验码是否与帧内容计算结果一致
     */
    @Override
    public boolean isproof(byte[] data) {
        boolean sta = true;
        // For an 8-byte frame, begin holds indices 1 to 4 and end holds indices 5 and 6; index 7
        // is the closing delimiter. Fewer than four bytes makes copyOfRange throw.
        byte[] begin = Arrays.copyOfRange(data, 1, (data.length) - 3);
        byte[] end = Arrays.copyOfRange(data, (data.length) - 3, (data.length) - 1);
        byte[] endproof = proof(begin);
        if (!((end[0] == endproof[0]) && (end[1] == endproof[1]))) {
            Toast.makeText(MilkingApplication.getInstance(),
                    "蓝牙数据校验失败，请重新操作！", Toast.LENGTH_LONG).show();
            sta = false;
        }
        return sta;
    }

    @Override
    public byte[] proof(byte[] arr) {
        return SendBufferFactory.getInstance().getSendBuf(arr);
    }

    @Override
    public byte[] datareturn(byte[] data) {
        List<Byte> a = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            // The delimiters are copied untouched, which also keeps the i + 1 lookahead inside the
            // array.
            if ((i == 0) || (i == data.length - 1)) {
                a.add(data[i]);
            } else if ((data[i]) ==
                    (new Integer(0xdb).byteValue())) {
                // db dc decodes to 0xc0 and db dd to 0xdb, and i++ skips the code byte; a 0xdb
                // followed by anything else is dropped. For example, c0 05 db dc c0 becomes c0 05
                // c0 c0.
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
            // Every 0xc0 and 0xdb is escaped, including any at the ends, so 01 c0 db becomes 01 db
            // dc db dd.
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
                    // A lone 0xc0 also reaches this point and is kept as the start. A frame of
                    // four bytes or fewer, or one whose second byte is outside 0 to 15, is
                    // discarded, and its closing 0xc0 becomes the start of the next frame, so c0
                    // c0 leaves just c0.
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
