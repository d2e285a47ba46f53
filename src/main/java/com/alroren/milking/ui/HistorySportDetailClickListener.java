/*
 * Opens the record list screen for sport data in the month selected on the wheel. It passes the
 * sport section endpoint and the start and end dates of that month.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

import java.util.Date;

class HistorySportDetailClickListener implements View.OnClickListener {
    final MonthFragment fragment;

    HistorySportDetailClickListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), ListforRecordDataActivity.class);
        intent.putExtra("url", "https://www.server.example/if/sport/getSection.htm?");
        // Both dates come from the map at the wheel's current index, under the keys startdate and
        // enddate, and are formatted as yyyy-MM-dd. The wheel index must stay within monthRanges.
        intent.putExtra("startDate", DateTimeUtils.getDateTime((Date) this.fragment.monthRanges.get(this.fragment.wheel.getCurrentItem()).get("startdate"), "yyyy-MM-dd"));
        intent.putExtra("endDate", DateTimeUtils.getDateTime((Date) this.fragment.monthRanges.get(this.fragment.wheel.getCurrentItem()).get("enddate"), "yyyy-MM-dd"));
        this.fragment.startActivity(intent);
    }
}
