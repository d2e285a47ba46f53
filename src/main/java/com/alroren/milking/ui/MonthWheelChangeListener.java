/*
 * Change listener for the month wheel whose onChanged ignores every change, so turning the wheel
 * triggers nothing through this class.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class MonthWheelChangeListener implements OnWheelChangedListener {
    final MonthFragment monthFragment;

    MonthWheelChangeListener(MonthFragment monthFragment) {
        this.monthFragment = monthFragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
    }
}
