/*
 * One date's bath times; the constructor starts the list empty, so callers can add to it at once.
 */
package com.alroren.milking.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//洗澡次数
public class BatheData {
    public Date date;
    public List<Date> batheTime;

    public BatheData() {
        this.batheTime = new ArrayList<Date>();
    }
}
