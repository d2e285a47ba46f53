/*
 * A row for a list view that is either a date section header or a data row; ViewType tells the two
 * apart.
 */
package com.alroren.milking.model;

import java.util.Date;

/**
 * ListView展示的记录数据对象
 */
public class RecordDataForList {
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_DATA = 0;
    public int ViewType = TYPE_DATA;
    public Date date;

    public String Code;     //数据类型

    public int id; //数据id
    public String name;//数据名字
    public String desc;   //数据内容简介
    public boolean opened;  //数据是否属于打开状态
    public Float height; //身高
    public Float weight; //体重
    public Float head; //头围

    public Integer dataForDel;    //删除编辑备注和日期后的数据(此变量不为空时就不把数据保存到数据库中)

    /**
     * Header rows only need a date, so this constructor sets ViewType to TYPE_SECTION; the
     * no-argument constructor keeps the TYPE_DATA default.
     */
    public RecordDataForList(Date date) {
        this.date = date;
        this.ViewType = TYPE_SECTION;
    }

    public RecordDataForList() {

    }
}
