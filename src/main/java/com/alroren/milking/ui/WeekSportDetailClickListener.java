/*
 * Opens the record list screen for sport data in the week selected on the wheel. It passes the
 * sport section endpoint and that week's start and end dates.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

import java.util.Date;

class WeekSportDetailClickListener
        implements View.OnClickListener {
    final YuleWeekFragment fragment;

    WeekSportDetailClickListener(YuleWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), ListforRecordDataActivity.class);
        intent.putExtra("url", "https://www.server.example/if/sport/getSection.htm?");
        // Both dates come from weekRanges at the wheel's current index, under the keys startdate
        // and enddate, and are formatted as yyyy-MM-dd. This works because weekTitles and
        // weekRanges share indexes.
        intent.putExtra("startDate", DateTimeUtils.getDateTime((Date) this.fragment.weekRanges.get(this.fragment.wheel.getCurrentItem()).get("startdate"), "yyyy-MM-dd"));
        intent.putExtra("endDate", DateTimeUtils.getDateTime((Date) this.fragment.weekRanges.get(this.fragment.wheel.getCurrentItem()).get("enddate"), "yyyy-MM-dd"));
        this.fragment.startActivity(intent);
    }
}
