/*
 * Firmware update descriptor: whether an update is needed, bug level, versions, download URL,
 * segment length, address offset and change log.
 */
package com.alroren.milking.model;

public class OtaInfo {
    public boolean needUp;
    public String bugLevel;
    public String softVersion;
    public String macVersion;
    public String otaUrl;
    public int instructLength;  //指令段长度
    public String addressOffset; //起始地址偏移
    public String repairLog;
}
