/*
 * Orders records by happenTime, earliest first; buildSleepChartData uses it so sleep data sets are
 * added in start-time order.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class SleepTimeComparator implements Comparator<Record> {
    final HealthDayFragment fragment;

    SleepTimeComparator(HealthDayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Record lhs, Record rhs) {
        // Both records must have a non-null happenTime.
        return lhs.happenTime.compareTo(rhs.happenTime);
    }
}
