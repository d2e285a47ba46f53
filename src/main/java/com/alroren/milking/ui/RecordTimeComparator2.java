/*
 * Orders Records by happenTime ascending through its compareTo. buildBatheData uses it to sort a
 * day's bath records.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class RecordTimeComparator2 implements Comparator<Record> {
    final YuleDayFragment yuleDayFragment;

    RecordTimeComparator2(YuleDayFragment yuleDayFragment) {
        this.yuleDayFragment = yuleDayFragment;
    }

    @Override
    public int compare(Record lhs, Record rhs) {
        return lhs.happenTime.compareTo(rhs.happenTime);
    }
}
