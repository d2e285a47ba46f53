/*
 * A start and end time pair, both set by the constructor.
 */
package com.alroren.milking.model;

import java.util.Date;

public class SleepRange {
    public Date startTime;
    public Date endTime;

    public SleepRange(Date startTime, Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

}
