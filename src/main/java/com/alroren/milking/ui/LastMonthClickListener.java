/*
 * Jumps the month wheel to the most recent month and reloads its charts.
 */
package com.alroren.milking.ui;

import android.view.View;

class LastMonthClickListener implements View.OnClickListener {
    final HealthMonthFragment fragment;

    LastMonthClickListener(HealthMonthFragment healthmonthfragment) {
        fragment = healthmonthfragment;
    }

    @Override
    public void onClick(View view) {
        // The last index is the same month that setupViews selects initially.
        fragment.dateWheel.setCurrentItem(-1 + fragment.monthLabels.length);
        fragment.loadHealthData();
    }
}
