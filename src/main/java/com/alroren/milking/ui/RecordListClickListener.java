/*
 * Opens ListforRecordDataActivity for the week selected on the fragment's wheel, passing the
 * record-list endpoint and the week's start and end dates formatted as yyyy-MM-dd.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class RecordListClickListener implements View.OnClickListener {
    final GrowthWeekFragment fragment;

    RecordListClickListener(GrowthWeekFragment growthWeekFragment) {
        fragment = growthWeekFragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(fragment.getActivity(), ListforRecordDataActivity.class);
        i.putExtra("url", "https://www.babycare.example/if/grow/getSection.htm?");
        // The current wheel item is used as an index into weekRanges, so the dates follow whatever
        // week the wheel shows at the moment of the tap.
        i.putExtra("startDate", DateTimeUtils.getDateTime(fragment.weekRanges.get(fragment.dateWheel.getCurrentItem()).get("startdate"), "yyyy-MM-dd"));
        i.putExtra("endDate", DateTimeUtils.getDateTime(fragment.weekRanges.get(fragment.dateWheel.getCurrentItem()).get("enddate"), "yyyy-MM-dd"));
        fragment.startActivity(i);
    }
}
