package com.alroren.milking.model;

//喂养记录-亲喂
public class FeedBreastRecord extends Record {
    public int momLeft;     //时长（分钟）
    public int momRight;    //时长（分钟）
    /**
     * momTime is stored separately; nothing here ties it to momLeft plus momRight.
     */
    public int momTime; //喂养时长（分钟）--亲喂的时长//--这里记录吸奶器的排奶时长
    public int feedAmount;   //喂养量（ml）
}
