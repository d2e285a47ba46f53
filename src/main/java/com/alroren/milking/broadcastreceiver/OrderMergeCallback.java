/*
 * Takes a fully assembled byte frame from the OrderListener callback, decodes it with the
 * application-wide frame codec's datareturn, and passes the result to the shared order parser.
 */
package com.alroren.milking.broadcastreceiver;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.ble.protocol.OrderListener;

class OrderMergeCallback implements OrderListener {

    final BleBroadcastReceiver receiver;

    OrderMergeCallback(BleBroadcastReceiver _receiver) {
        this.receiver = _receiver;
    }

    /**
     * datas must be non-null, because its length is read before decoding starts.
     */
    @Override
    public void getOrder(byte[] datas) {
        StringBuilder sb = new StringBuilder(datas.length);
        for (byte byteChar : datas) {
            sb.append(String.format("%02X", byteChar));
        }
        // 拼包完成后解析
        MilkingApplication.getInstance().orderParser.parse(MilkingApplication.getInstance().frameCodec.datareturn(datas));
    }
}
