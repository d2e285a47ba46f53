/*
 * One chart point: a date and a nullable amount.
 */
package com.alroren.milking.model;

import java.util.Date;

/**
 * 图表数据
 */
public class ChartData {
    public Date date;
    public Float amount;
}
