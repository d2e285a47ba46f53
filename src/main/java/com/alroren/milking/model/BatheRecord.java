/*
 * A bath entry that extends Record with water temperature, water status and place.
 */
package com.alroren.milking.model;

public class BatheRecord extends Record {
    public float temperature;      //洗澡水的温度
    public String waterStatus;      //上次洗澡水（洗禁用水和第一次洗澡） 下次洗澡水
    public String place;     //洗澡的地方
}
