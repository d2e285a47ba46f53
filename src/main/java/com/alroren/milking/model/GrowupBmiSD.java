package com.alroren.milking.model;

/**
 * BMI百分位标准值
 */
public class GrowupBmiSD {


    //-----------------------------------------------------
    public float P50;
    /**
     * findBmiSD fills only P50, P85, P95 and P97. findBmiDetailSD fills every percentile. Neither
     * sets moonage.
     */
    public float P85;
    public float P95;
    public float P97;
   //----------------------------------------------------


    public int moonage; //月龄
    public float P01; //百分位01
    public float P1; //百分位1
    public float P3; //百分位3
    public float P5; //百分位5
    public float P10; //百分位10
    public float P15; //百分位15
    public float P25; //百分位25

    public float P75; //百分位75

    public float P90; //百分位90

    public float P99; //百分位99
    public float P999; //百分位999
}
