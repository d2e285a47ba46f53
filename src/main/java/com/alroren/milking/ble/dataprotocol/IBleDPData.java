package com.alroren.milking.ble.dataprotocol;

public interface IBleDPData {

    /**
     * 分包合包数据
     *
     * @param data
     * @param bleGetOrderListener
     */
    void merge(byte[] data, BleGetOrderListener bleGetOrderListener);

    /**
     * 数据转义
     *
     * @param data
     * @return
     */
    byte[] dataturn(byte[] data);

    /**
     * 数据还原
     *
     * @param data
     * @return
     */
    byte[] datareturn(byte[] data);

    /**
     * 数据校验
     *
     * @param data
     * @return
     */
    byte[] proof(byte[] data);

    /**
     * 校验校验位数据
     * @param data
     * @return
     */
    boolean isproof(byte[] data);
}
