/*
 * Frames a byte stream on 0xc0 delimiters, escapes and restores the 0xc0 and 0xdb bytes inside a
 * frame, and checks each frame against a CRC16M checksum. merge collects bytes in requestList
 * across calls and hands each finished frame, still escaped and delimited, to the listener.
 * isproof reads a frame laid out as delimiter, payload, two checksum bytes and delimiter, and
 * shows an error toast on a mismatch.
 */
package com.alroren.milking.ble.dataprotocol;

import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.BleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleDPDataV2 implements IBleDPData {

    //请求数据存储仓库
    public List<Byte> requestList = new ArrayList<>();

    List<Byte> type = Arrays.asList(new Byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F});

    @Override
    public synchronized void merge(byte[] data, BleGetOrderListener bleGetOrderListener) {

        for (int i = 0; i < data.length; i++) {

            if (requestList.size() == 0 && data[i] == (byte) 0xc0 || requestList.size() > 0) {

                requestList.add(data[i]);

                // A lone opening 0xc0 also matches here, and the else branch leaves the list as
                // just [c0].
                if (requestList.get(0) == (byte) 0xc0 && requestList.get(requestList.size() - 1) == (byte) 0xc0) {

                    // A frame needs more than four bytes and a second byte from 0x00 to 0x0F to be
                    // delivered.
                    if (requestList.size() > 4 && type.contains(requestList.get(1))) {

                        bleGetOrderListener.getOrder(BleUtils.listtoarray(requestList));

                        requestList.clear();

                    } else {
                        // The closing 0xc0 is reused as the opening of the next frame.
                        requestList.clear();
                        requestList.add((byte) 0xc0);
                    }
                }

            }
        }
    }

    @Override
    public byte[] dataturn(byte[] data) {

        List<Byte> resultList = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {

            // Output grows by one byte for each 0xc0 or 0xdb, since each becomes a two-byte pair.
            if (data[i] == (byte) 0xc0) {
                resultList.add((byte) 0xdb);
                resultList.add((byte) 0xdc);
            } else if (data[i] == (byte) 0xdb) {
                resultList.add((byte) 0xdb);
                resultList.add((byte) 0xdd);
            } else {
                resultList.add(data[i]);
            }
        }

        byte[] result = new byte[resultList.size()];

        for (int i = 0; i < resultList.size(); i++) {
            result[i] = resultList.get(i);
        }

        return result;
    }

    @Override
    public byte[] datareturn(byte[] data) {

        List<Byte> resultList = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {

            // Delimiters at both ends pass through; only the bytes between them are unescaped.
            if (i == 0 || i == data.length - 1) {
                resultList.add(data[i]);
            } else {

                if (data[i] == (byte) 0xdb) {

                    // A 0xdb followed by neither 0xdc nor 0xdd is not copied.
                    if (data[i + 1] == (byte) 0xdc) {
                        resultList.add((byte) 0xc0);
                        i += 1;
                    } else if (data[i + 1] == (byte) 0xdd) {
                        resultList.add((byte) 0xdb);
                        i += 1;
                    }

                } else {
                    resultList.add(data[i]);
                }
            }

        }

        byte[] result = new byte[resultList.size()];

        for (int i = 0; i < resultList.size(); i++) {
            result[i] = resultList.get(i);
        }

        return result;

    }

    @Override
    public byte[] proof(byte[] data) {
        byte[] crc = CRC16M.getInstance().getSendBuf(data);

        return crc;
    }

    @Override
    public boolean isproof(byte[] data) {

        boolean ok = true;

        byte[] kk;

        // For a 7-byte frame c0 p1 p2 h1 h2 x c0, hmm not quite: the payload is data[1..len-3) and
        // the checksum is data[len-3..len-1), so frames need at least four bytes or copyOfRange
        // throws.
        kk = Arrays.copyOfRange(data, 1, data.length - 3);

        byte[] k1 = Arrays.copyOfRange(data, data.length - 3, data.length - 1);

        byte[] k2 = proof(kk);

        // Only the first two bytes of proof's result are compared with the received pair.
        if ((k1[0] ^ k2[0]) != 0 || (k1[1] ^ k2[1]) != 0) {
            Toast.makeText(MilkingApplication.getInstance(), MilkingApplication.getInstance().getResources().getString(R.string.ble_data_error), Toast.LENGTH_LONG).show();
            ok = false;
        }

        return ok;
    }
}
