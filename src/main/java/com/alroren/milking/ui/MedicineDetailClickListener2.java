/*
 * Opens the record list screen for medicine entries in the month selected on the fragment's wheel.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

import java.util.Date;
import java.util.HashMap;

class MedicineDetailClickListener2 implements android.view.View.OnClickListener {
    final HealthMonthFragment fragment;

    MedicineDetailClickListener2(HealthMonthFragment healthmonthfragment) {
        fragment = healthmonthfragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ListforRecordDataActivity.class);
        intent.putExtra("url", "https://api.babycare.example/if/medicine/getSection.htm?");
        // The start and end dates are looked up by the wheel's current index in monthRanges. They
        // are passed as yyyy-MM-dd strings next to the medicine endpoint under "url".
        intent.putExtra("startDate", DateTimeUtils.getDateTime((Date)((HashMap) fragment.monthRanges.get(fragment.dateWheel.getCurrentItem())).get("startdate"), "yyyy-MM-dd"));
        intent.putExtra("endDate", DateTimeUtils.getDateTime((Date)((HashMap) fragment.monthRanges.get(fragment.dateWheel.getCurrentItem())).get("enddate"), "yyyy-MM-dd"));
        fragment.startActivity(intent);
    }
}
