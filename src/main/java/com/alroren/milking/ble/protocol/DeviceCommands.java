/*
 * Contract for a device protocol: methods that build outgoing command frames as byte arrays, parse
 * for incoming frames, and getDangwei for the list of one-key milk amounts.
 */
package com.alroren.milking.ble.protocol;

public interface DeviceCommands {
    /** 获取版本 */
    byte[] getVersionData();

    /** 获取时间 */
    byte[] getTimeData();
    byte[] getTimeData(long siteTime);

    /** 创建连接 */
    byte[] getCreatLinkData();

    byte[] getNoteAskData(int notification_count);

    byte[] getChargeData(int charge_mode, long milkStartTime, long milkStopTime, String charge_money);

    byte[] getOneKeyAskData(int milkMode);

    /** 奶粉与水的比例设置 */
    byte[] getRatioData();

    /** 获取要设置档位 */
    byte[] getMilkData(String millimeter);

    byte[] getSysStatusData();

    byte[] getMilknoteData();

    byte[] getSysActiveData(int system_timeout, String system_sup);

    /** 解析 */
    void parse(byte[] data);

    /** 获取一键出奶的档位 */
    String[] getDangwei();
}
