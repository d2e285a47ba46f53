/*
 * Subclass of ab_2 holding the BleCommandBuilder it was created with; its onSuccess and onFailure
 * overrides have empty bodies.
 */
package com.alroren.milking.ble.protocol;

import cn.bmob.v3.listener.ab_2;

class ProtocolCallback extends ab_2 {
    final BleCommandBuilder owner;

    ProtocolCallback(BleCommandBuilder builder) {
        this.owner = builder;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(int code, String msg) {

    }
}
