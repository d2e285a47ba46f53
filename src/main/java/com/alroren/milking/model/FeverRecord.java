package com.alroren.milking.model;

//体温记录表
public class FeverRecord extends Record{
    public float fever;        //体温(摄氏度)
    /**
     * place and babyStatus hold the listed codes as strings, not ints.
     */
    public String place;      //体温检测地点(0:额温枪;1:口腔;2:腋下;3:肛温)
    public String babyStatus; //体温检测时宝宝状态 1: 安静;2:哭闹;3:玩耍;4:刚喝完;5:异常
}
