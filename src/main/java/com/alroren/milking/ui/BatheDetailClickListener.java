/*
 * Opens the record list screen for the bath entries of the day selected on the fragment's date
 * wheel. It passes the list endpoint and a one-day date range as intent extras.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class BatheDetailClickListener implements View.OnClickListener {
    final YuleDayFragment yuleDayFragment;

    BatheDetailClickListener(YuleDayFragment yuleDayFragment) {
        this.yuleDayFragment = yuleDayFragment;
    }

    @Override
    public void onClick(View v) {
        int selectedIndex = yuleDayFragment.dateWheel.getCurrentItem();
        Intent listIntent = new Intent(yuleDayFragment.getActivity(), ListforRecordDataActivity.class);
        listIntent.putExtra("url", "https://www.babycare.example/if/water/getSection.htm?");
        // The wheel label is parsed with the yyyy.MM.dd pattern and reformatted as yyyy-MM-dd.
        // Start and end get the same day, so the list covers exactly that date.
        listIntent.putExtra("startDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(yuleDayFragment.dates[selectedIndex], "yyyy.MM.dd"), "yyyy-MM-dd"));
        listIntent.putExtra("endDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(yuleDayFragment.dates[selectedIndex], "yyyy.MM.dd"), "yyyy-MM-dd"));
        yuleDayFragment.startActivity(listIntent);
    }
}
