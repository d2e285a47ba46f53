/*
 * Jumps the month wheel to the first month and reloads.
 */
package com.alroren.milking.ui;

import android.view.View;

class FirstMonthClickListener implements View.OnClickListener {
    final HealthMonthFragment fragment;

    FirstMonthClickListener(HealthMonthFragment healthmonthfragment) {
        fragment = healthmonthfragment;
    }

    @Override
    public void onClick(View view) {
        // Index 0 is the month that setupViews labels "第 1 月".
        fragment.dateWheel.setCurrentItem(0);
        fragment.loadHealthData();
    }
}
