/*
 * Base fields that every record entry inherits: ids, edit state, timestamps, a photo path and a
 * span value used for drawing.
 */
package com.alroren.milking.model;

import java.util.Date;

//宝宝记录基类
public class Record {
    public Integer id;
    public int babyId;      //宝宝id
    /**
     * New instances start at 0, so an untouched record counts as new; scale starts at 1, while the
     * other primitive fields start at 0 and the boxed ones start null.
     */
    public int typeRecord = 0;       //0:新建;1:修改;2:复制;3:删除
    public int scale=1;
    public Integer beforeData;      //之前的任务adater的数据索引
    public Integer notesId;         //备注所对应备注id

    public Date time;           //创建时间
    public Date happenTime;      //事件发生时间(例如:排便时间;用药时间)
    public Date beforeHappenTime;    //之前的时间（用于记录修改数据）

    public boolean change;  //true表示修改过,false还未修改过

    public String notePictureUrl; //记录照片的路径

    public int span;            //跨越的天数（用于扇形部分的绘制:>0起始数据;=-1中间数据;<-0结束数据;=-100表示起始结束为同一天）


}
