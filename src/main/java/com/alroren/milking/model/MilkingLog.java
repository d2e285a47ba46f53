package com.alroren.milking.model;

/**
 * 标服日志
 */
public class MilkingLog {
    public Integer userId;  //用户id
    public String sn;   //sn
    /**
     * type is a boxed code from 0 to 3 and may be null.
     */
    public Integer type;    //类型:0:软件;1:固件;2:标服;3:未定义
    public String op;   //操作
    public String param; //参数详情
}
