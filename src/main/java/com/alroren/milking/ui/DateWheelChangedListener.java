/*
 * Implements the month wheel's change callback but reacts to nothing; the data reload runs once
 * scrolling finishes, in DateWheelScrollListener3.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class DateWheelChangedListener implements OnWheelChangedListener {
    final HealthMonthFragment fragment;

    DateWheelChangedListener(HealthMonthFragment healthmonthfragment)
    {
        fragment = healthmonthfragment;
    }

    @Override
    public void onChanged(AbstractWheel abstractwheel, int i, int j)
    {
    }

}
