/*
 * Device activation and product details; color starts as an empty string, while every other field
 * starts null.
 */
package com.alroren.milking.model;

import java.util.Date;

public class MilkingInfo {
    public String activateName;
    public String color = "";
    public String productNameModel;
    public Date activateTime;
    public Date repairTime;
    public String productName;

    public String productType;
    public String machineAlias;
    public String sysVersion;
}
