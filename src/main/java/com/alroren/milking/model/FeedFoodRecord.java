/*
 * A food feeding entry that extends Record with amount, food name, food type and unit.
 */
package com.alroren.milking.model;

public class FeedFoodRecord extends Record {
    public int feedAmount;   //喂养量（ml）
    public String foodName;        //搭配食物名
    public String foodType;        //搭配食物描述（类型）
    public String unit;                 //单位
}
