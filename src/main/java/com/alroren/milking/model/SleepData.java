/*
 * One date's sleep ranges and total; the constructor starts the range list empty so callers can
 * append to it.
 */
package com.alroren.milking.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepData {
    public Date date;
    public List<SleepRange> sleepRanges; //睡眠时间段
    public int sleepTime;   //睡眠总时间

    public SleepData() {
        this.sleepRanges = new ArrayList<SleepRange>();
    }
}
