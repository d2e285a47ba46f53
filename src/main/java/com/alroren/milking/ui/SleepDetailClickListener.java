/*
 * Opens ListforRecordDataActivity for sleep records, limited to one day: the date currently
 * selected on the fragment's wheel.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class SleepDetailClickListener implements View.OnClickListener{
    final HealthDayFragment fragment;
    SleepDetailClickListener(HealthDayFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        int current = fragment.dateWheel.getCurrentItem();
        Intent intent = new Intent(fragment.getActivity(), ListforRecordDataActivity.class);
        intent.putExtra("url", "https://www.service.example/if/sleep/getSection.htm?");
        // The wheel label is read as yyyy.MM.dd and rewritten as yyyy-MM-dd. Start and end get the
        // same value, so the list covers only that day.
        intent.putExtra("startDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(fragment.dates[current], "yyyy.MM.dd"), "yyyy-MM-dd"));
        intent.putExtra("endDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(fragment.dates[current], "yyyy.MM.dd"), "yyyy-MM-dd"));
        fragment.startActivity(intent);
    }
}
