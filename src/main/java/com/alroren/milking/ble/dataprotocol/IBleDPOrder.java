package com.alroren.milking.ble.dataprotocol;

import java.util.ArrayList;

public interface IBleDPOrder {

    void parse(byte[] data);

    /**
     * 获取刷新尝试连接数据
     *
     * @return
     */
    byte[] getCreatLinkData();

    /**
     * 获取系统时间
     *
     * @return
     */
    byte[] getTimeData();

    /**
     * 获取系统时间
     *
     * @return
     */
    byte[] getTimeData(long time);

    /**
     * 获取日常消息查询数据
     *
     * @return
     */
    byte[] getNoteAskData(int type);

    /**
     * 获取主板系统状态查询
     *
     * @param message
     * @return
     */
    byte[] getSysActiveData(int status, String message);

    /**
     * 获取一键数据
     *
     * @return
     */
    byte[] getOneKeyAskData(int type);

    /**
     * 获取奶量数据
     *
     * @param mohuormutil
     * @return
     */
    byte[] getMilkData(String mohuormutil);

    /**
     * 获取主板系统状态数据
     *
     * @return
     */
    byte[] getSysStatusData();

    /**
     * 夜间模式LED闪烁设定
     *
     * @return
     */
    byte[] getNightLEDSetData(int status);

    /**
     * 夜间模式LED闪烁获取
     *
     * @return
     */
    byte[] getNightLEDGetData();

    /**
     * 夜间音量设定
     *
     * @return
     */
    byte[] getNightVOLSetData(int vol);

    /**
     * 夜间音量获取
     *
     * @return
     */
    byte[] getNightVOLGetData();

    /**
     * 开灯关灯时间设定
     *
     * @return
     */
    byte[] getNightLIGHTSetData(int openhour, int closehour);

    /**
     * 开灯关灯时间获取
     *
     * @return
     */
    byte[] getNightLIGHTGetData();

    /**
     * 喂水功能设定
     *
     * @return
     */
    byte[] getWaterSetData(int status);

    /**
     * 冷凝器自清洗时间设定
     *
     * @return
     */
    byte[] getZiqingxiData();

    /**
     * 奶数对照表
     *
     * @return
     */
    byte[] getMilknoteData();

    /**
     * 充值数据
     *
     * @param userid
     * @param date
     * @param time
     * @param orderid
     * @return
     */
    byte[] getChargeData(int userid, long date, long time, String orderid);

    /**
     * 水温设定数据
     *
     * @return
     */
    byte[] getWaterTempData(int temp);

    /**
     * 上锁和开锁获取
     *
     * @return
     */
    byte[] getLockGetData();

    /**
     * 上锁和开锁设定
     *
     * @return
     */
    byte[] getLockSetData(boolean user, int lockstatus);

    /**
     * 保温水位 和开闸水位
     *
     * @return
     */
    byte[] getHewenshuiData(String vol);

    /**
     * 开机自检数据
     *
     * @return
     */
    byte[] getSelfCheckData(int step);

    /**
     * 主板系统版本数据
     *
     * @return
     */
    byte[] getVersionData();

    /**
     * 浓度比例分度数据
     *
     * @return
     */
    byte[] getRatioData();

    /**
     * 精度校准数据
     *
     * @return
     */
    byte[] getCalibrationData(int step, int numerator);

    /**
     * 精度校准返回数据
     *
     * @return
     */
    byte[] getCalibrationReturnData();

    /**
     * 组进度校准数据
     *
     * @param mdensity
     * @param currentdensity
     * @return
     */
    byte[] getCalibrationGroupData(int group, ArrayList<Integer> mdensity, ArrayList<Integer> currentdensity);

    /**
     * 组进度校准挡位
     *
     * @return
     */
    String[] getDangwei();

    /**
     * 组进度校准获取最大比例
     *
     * @return
     */
    float getMaxRatio();

    /**
     * 组进度校准获取最小比例
     *
     * @return
     */
    float getMinRatio();
}
