/*
 * Summary counters and totals across record kinds, all boxed, so any of them may be null when it
 * is not filled in.
 */
package com.alroren.milking.model;

public class DataIndexInfo {
    public Integer recordCount;
    public Integer milkTimes;
    public Float milkAmount;
    public Integer water;
    public Integer diaper;
    public Float sport;
    public Float sleep;
    public Float high;
    public Float weight;
    public Float head;
    public Integer vaccine;
    public Integer recordDay;
}
