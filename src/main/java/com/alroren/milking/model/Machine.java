/*
 * Device details: name, type, system version, mac, sn, alias and a permanent-membership flag.
 */
package com.alroren.milking.model;

public class Machine {
    public String machineName;
    public String machineType;

    public String sysVersion;
    public String mac;
    public String sn;
    public int isForever;  //是否为永久会员卡 0:否 1:是
    public String machineAlias;
}
