/*
 * Is registered on the week wheel but does nothing when the value changes, so the data is reloaded
 * only when scrolling finishes, through WeekWheelScrollListener2.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class WeekWheelChangeListener implements OnWheelChangedListener {
    final YuleWeekFragment fragment;

    WeekWheelChangeListener(YuleWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
    }
}
