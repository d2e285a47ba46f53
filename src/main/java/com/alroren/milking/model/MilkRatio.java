/*
 * A ratio setting keyed by barCode: milk and water amounts, water temperature, a type flag and an
 * owning baby id.
 */
package com.alroren.milking.model;

/**
 * 标服参数
 */
public class MilkRatio {
    public Integer id;
    public String barCode;
    public Float ratioMilk;  //奶量
    public Integer ratioWater;    //水量
    public Integer waterTemp;
    public Integer type;    //0:无;1:有

    public Integer babyId;  //暂时用于判断对应宝宝,baby_id:0为当前标服,>0为某个宝宝的历史标服

}
