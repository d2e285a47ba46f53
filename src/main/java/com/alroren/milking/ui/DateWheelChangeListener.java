/*
 * Wheel change listener that ignores every change; month reloads are driven by
 * DateWheelScrollListener instead.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class DateWheelChangeListener implements OnWheelChangedListener {
    final ChengzhangMonthFragment fragment;

    DateWheelChangeListener(ChengzhangMonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
    }
}
