/*
 * Opens the diaper record list for the week chosen on the health wheel. It passes the list
 * activity a request address and that week's start and end dates as yyyy-MM-dd strings.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class DiaperDetailClickListener2 implements View.OnClickListener {
    final HealthWeekFragment fragment;
    
    DiaperDetailClickListener2(HealthWeekFragment value) {
        super();
        fragment = value;
    }
    
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ListforRecordDataActivity.class);
        intent.putExtra("url", "https://www.babycare.example/if/wc/getSection.htm?");
        // The week is read from the wheel at click time, so the list follows whatever week is
        // showing.
        intent.putExtra("startDate", DateTimeUtils.getDateTime(fragment.weekRanges.get(fragment.dateWheel.getCurrentItem()).get("startdate"), "yyyy-MM-dd"));
        intent.putExtra("endDate", DateTimeUtils.getDateTime(fragment.weekRanges.get(fragment.dateWheel.getCurrentItem()).get("enddate"), "yyyy-MM-dd"));
        fragment.startActivity(intent);
    }
}
