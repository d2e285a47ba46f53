/*
 * Reloads the health month charts when the user stops scrolling the month wheel. This fetches data
 * once for the settled selection rather than for each item passed along the way.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class DateWheelScrollListener3 implements OnWheelScrollListener {
    final HealthMonthFragment fragment;

    DateWheelScrollListener3(HealthMonthFragment healthmonthfragment) {
        fragment = healthmonthfragment;
    }

    @Override
    public void onScrollingFinished(AbstractWheel abstractwheel) {
        fragment.loadHealthData();
    }

    @Override
    public void onScrollingStarted(AbstractWheel abstractwheel) {
    }

}
