/*
 * Moves the fragment's date wheel to its last entry, then reloads the charts and totals for that
 * date.
 */
package com.alroren.milking.ui;

import android.view.View;

class EndDateClickListener implements View.OnClickListener{
    final HealthDayFragment fragment;
    EndDateClickListener(HealthDayFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.dateWheel.setCurrentItem(fragment.dates.length - 1);
        fragment.loadHealthData();
    }
}
