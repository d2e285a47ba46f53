package com.alroren.milking.model;

import java.util.Date;

//睡眠记录
public class SleepRecord extends Record {
    public Date endTime;    //结束时间
    public String sleepStatus;  //宝宝睡眠状态(是否吃奶抚触等)
    public String sleepPlace;   //睡眠地点
    /**
     * timeAmount is stored separately; nothing here derives it from happenTime and endTime.
     */
    public int timeAmount; //持续的睡眠时间

}
