/*
 * Frames a byte stream that opens with 0x24 and closes with 0x2a. It escapes those two bytes,
 * along with 0xdb and 0xdc, so they cannot appear inside a frame, and it restores them. It also
 * checks frames against a CRC16M checksum. merge stores partial frames in requestList between
 * calls and passes each finished frame to the listener, still escaped and including both markers.
 * isproof reads the two bytes before the closing marker as the checksum of the bytes between the
 * opening marker and that checksum.
 */
package com.alroren.milking.ble.dataprotocol;

import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.BleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleDPDataV3 implements IBleDPData {

    //请求数据存储仓库
    public List<Byte> requestList = new ArrayList<>();

    @Override
    public synchronized void merge(byte[] data, BleGetOrderListener bleGetOrderListener) {

        for (int i = 0; i < data.length; i++) {

            // Bytes before an opening 0x24 are dropped; after it every byte is kept until a marker
            // ends or restarts the frame.
            if (requestList.size() == 0 && data[i] == (byte) 0x24 || requestList.size() > 0) {

                requestList.add(data[i]);

                if (requestList.get(0) == (byte) 0x24 && requestList.get(requestList.size() - 1) == (byte) 0x2a) {

                    // A frame of four bytes or fewer is discarded whole, with no byte kept to
                    // start the next one.
                    if (requestList.size() > 4) {

                        bleGetOrderListener.getOrder(BleUtils.listtoarray(requestList));

                        requestList.clear();

                    } else {
                        requestList.clear();
                    }
                } else if (requestList.get(0) == (byte) 0x24 && requestList.get(requestList.size() - 1) == (byte) 0x24) {

                    requestList.clear();
                    requestList.add((byte) 0x24);
                }

            }
        }
    }

    @Override
    public byte[] dataturn(byte[] data) {

        List<Byte> resultList = new ArrayList<>();

        // Each marker or escape byte becomes a pair: 0x24 to db dc, 0x2a to dc db, 0xdc to dc dc,
        // 0xdb to db db, so 01 24 2a becomes 01 db dc dc db.
        for (int i = 0; i < data.length; i++) {

            if (data[i] == (byte) 0x24) {
                resultList.add((byte) 0xdb);
                resultList.add((byte) 0xdc);
            } else if (data[i] == (byte) 0x2a) {
                resultList.add((byte) 0xdc);
                resultList.add((byte) 0xdb);
            } else if (data[i] == (byte) 0xdc) {
                resultList.add((byte) 0xdc);
                resultList.add((byte) 0xdc);
            } else if (data[i] == (byte) 0xdb) {
                resultList.add((byte) 0xdb);
                resultList.add((byte) 0xdb);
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

            if (i == 0 || i == data.length - 1) {
                resultList.add(data[i]);
            } else {

                // Both 0xdb and 0xdc start a pair that is read with its next byte. A lead byte
                // whose follower matches no pair is not copied.
                if (data[i] == (byte) 0xdb) {

                    if (data[i + 1] == (byte) 0xdc) {
                        resultList.add((byte) 0x24);
                        i += 1;
                    } else if (data[i + 1] == (byte) 0xdb) {
                        resultList.add((byte) 0xdb);
                        i += 1;
                    }

                } else if (data[i] == (byte) 0xdc) {

                    if (data[i + 1] == (byte) 0xdc) {
                        resultList.add((byte) 0xdc);
                        i += 1;
                    } else if (data[i + 1] == (byte) 0xdb) {
                        resultList.add((byte) 0x2a);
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

        // The payload is data[1..len-3) and the checksum is data[len-3..len-1), so data needs at
        // least four bytes or copyOfRange throws.
        kk = Arrays.copyOfRange(data, 1, data.length - 3);

        byte[] k1 = Arrays.copyOfRange(data, data.length - 3, data.length - 1);

        byte[] k2 = proof(kk);

        // Only the first two bytes of proof's result are compared with the received checksum.
        if ((k1[0] ^ k2[0]) != 0 || (k1[1] ^ k2[1]) != 0) {
            Toast.makeText(MilkingApplication.getInstance(), MilkingApplication.getInstance().getResources().getString(R.string.ble_data_error), Toast.LENGTH_LONG).show();
            ok = false;
        }

        return ok;
    }
}
