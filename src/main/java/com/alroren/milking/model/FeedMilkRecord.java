package com.alroren.milking.model;

//喂养记录-奶粉
public class FeedMilkRecord extends Record {
    /**
     * fromType codes 1 to 4 are plain ints; nothing here keeps other values out.
     */
    public int fromType;      //奶的来源 1：奶粉；2：母乳；3：挤奶；4：辅食
    public int feedAmount;   //喂养量（ml）
    public int redmilkAmount;   //红奶具体奶量(ml)
    public String dateError;    //红奶再次编辑后的时间，这里用字符串来存储修改数据的起止时间
}
