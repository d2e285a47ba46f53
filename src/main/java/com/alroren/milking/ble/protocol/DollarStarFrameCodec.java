/*
 * Splits an incoming byte stream into frames that open with 0x24 ('$') and close with 0x2a ('*'),
 * and converts frame bodies between raw and escaped form. merge keeps a partial frame in buffer
 * across calls and passes each complete frame to the listener. dataturn escapes both delimiter
 * bytes and both escape bytes 0xdb and 0xdc, and datareturn reverses this. isproof compares the
 * two bytes before the closing delimiter with the first two bytes that proof returns for the body.
 */
package com.alroren.milking.ble.protocol;

import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.ble.BleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DollarStarFrameCodec implements FrameCodec{
    /**
     * Bytes of the frame being assembled; empty means no opening 0x24 has arrived yet. It persists
     * between merge calls, so a frame split across packets is joined.
     */
    public List<Byte> buffer = new ArrayList<>();

    @Override
    public boolean isproof(byte[] data) {
        boolean sta = true;
        // For an 8-byte frame, begin holds indices 1 to 4 and end holds indices 5 and 6. Fewer
        // than four bytes makes copyOfRange throw.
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
            } else if ((data[i]) == (new Integer(0xdb).byteValue())) {
                // After 0xdb, a following dc gives 0x24 and a following db gives 0xdb, and i++
                // skips the second byte; any other follower drops the 0xdb.
                if ((data[i + 1]) == (new Integer(0xdc).byteValue())) {
                    a.add(new Integer(0x24).byteValue());
                    i++;
                } else if ((data[i + 1]) == (new Integer(0xdb).byteValue())) {
                    a.add(new Integer(0xdb).byteValue());
                    i++;
                }
            } else if ((data[i]) == (new Integer(0xdc).byteValue())) {
                // After 0xdc, a following dc gives 0xdc and a following db gives 0x2a. For
                // example, 24 dc db db db 2a decodes to 24 2a db 2a.
                if ((data[i + 1]) == (new Integer(0xdc).byteValue())) {
                    a.add(new Integer(0xdc).byteValue());
                    i++;
                } else if ((data[i + 1]) == (new Integer(0xdb).byteValue())) {
                    a.add(new Integer(0x2a).byteValue());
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
            // Each special byte becomes a distinct two-byte pair (24 to db dc, 2a to dc db, dc to
            // dc dc, db to db db), so datareturn can decode it without ambiguity.
            if ((data[i]) == (new Integer(0x24).byteValue())) {
                a.add(new Integer(0xdb).byteValue());
                a.add(new Integer(0xdc).byteValue());
            } else if ((data[i]) == (new Integer(0x2a).byteValue())) {
                a.add(new Integer(0xdc).byteValue());
                a.add(new Integer(0xdb).byteValue());
            } else if ((data[i]) == (new Integer(0xdc).byteValue())) {
                a.add(new Integer(0xdc).byteValue());
                a.add(new Integer(0xdc).byteValue());
            } else if ((data[i]) == (new Integer(0xdb).byteValue())) {
                a.add(new Integer(0xdb).byteValue());
                a.add(new Integer(0xdb).byteValue());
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
            // Bytes before the first 0x24 are ignored; once a frame has started every byte is
            // kept.
            if (((buffer.size() == 0) && (data[i]) == (new Integer(0x24).byteValue())) || (buffer
                    .size() > 0)) {
                buffer.add(data[i]);
                if (((buffer.get(0)) == (new Integer(0x24).byteValue())) && ((buffer.get
                        (buffer.size() - 1)) == (new Integer(0x2a).byteValue()))) {
                    // 24 01 02 03 2a has five bytes and is delivered, while 24 01 2a is dropped
                    // outright and nothing is kept as a new start.
                    if ((buffer.size() > 4)) {
                        listener.getOrder(BleUtils.listtoarray(buffer));
                        buffer.clear();
                    } else {
                        buffer.clear();
                    }
                } else if (((buffer.get(0)) == (new Integer(0x24).byteValue())) && ((buffer.get
                        (buffer.size() - 1)) == (new Integer(0x24).byteValue()))) {
                    buffer.clear();
                    buffer.add(new Integer(0x24).byteValue());
                }
            }

        }

    }
}
