/*
 * Chart series for height, weight and head, plus the latest value of each.
 */
package com.alroren.milking.model;

import java.util.List;

/**
 * 成长图表数据
 */
public class ChengzhangData {
    public List<ChartData> highList;
    public List<ChartData> weightList;
    public List<ChartData> headList;
    public Float lastHigh;
    public Float lastWeight;
    public Float lastHead;
}
