/*
 * Moves the fragment's date wheel to its first entry, then reloads the charts and totals for that
 * date.
 */
package com.alroren.milking.ui;

import android.view.View;

class StartDateClickListener implements View.OnClickListener{
    final HealthDayFragment fragment;
    StartDateClickListener(HealthDayFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.dateWheel.setCurrentItem(0);
        fragment.loadHealthData();
    }
}
