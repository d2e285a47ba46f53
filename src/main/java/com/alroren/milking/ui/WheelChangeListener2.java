/*
 * Receives item changes from the fragment's date wheel but takes no action; reloads come from
 * WheelScrollListener2 when scrolling ends.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class WheelChangeListener2 implements OnWheelChangedListener {
    final HealthDayFragment fragment;

    WheelChangeListener2(HealthDayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
    }
}
