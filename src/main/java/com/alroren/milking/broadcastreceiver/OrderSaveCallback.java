/*
 * Bmob ab_2 listener whose success and failure handlers are both empty, so neither outcome has any
 * effect.
 */
package com.alroren.milking.broadcastreceiver;

import cn.bmob.v3.listener.ab_2;

class OrderSaveCallback extends ab_2 {
    final BleBroadcastReceiver receiver;

    OrderSaveCallback(BleBroadcastReceiver _receiver) {
        super();
        this.receiver = _receiver;
    }

    @Override
    public void onFailure(int code, String msg) {
    }

    @Override
    public void onSuccess() {
    }
}
