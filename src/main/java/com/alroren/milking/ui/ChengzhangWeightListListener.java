/*
 * Click handler that opens ListforRecordDataActivity for the wheel's selected month, passing a
 * list URL and that month's start and end dates formatted yyyy-MM-dd.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class ChengzhangWeightListListener implements View.OnClickListener {
    final ChengzhangMonthFragment fragment;

    ChengzhangWeightListListener(ChengzhangMonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ListforRecordDataActivity.class);
        intent.putExtra("url", "https://www.babyapp.example/if/grow/getSection.htm?");
        // The range comes from monthRanges at the wheel's current index when the user taps, not
        // from whatever month was last loaded into the charts.
        intent.putExtra("startDate", DateTimeUtils.getDateTime(fragment.monthRanges.get(fragment.dateWheel.getCurrentItem()).get("startdate"), "yyyy-MM-dd"));
        intent.putExtra("endDate", DateTimeUtils.getDateTime(fragment.monthRanges.get(fragment.dateWheel.getCurrentItem()).get("enddate"), "yyyy-MM-dd"));
        fragment.startActivity(intent);

    }
}
