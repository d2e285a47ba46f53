/*
 * Change listener for the day wheel whose onChanged ignores every change. Reloading comes from the
 * scroll listener instead.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class WheelChangeListener5 implements OnWheelChangedListener {
    final YuleDayFragment yuleDayFragment;

    WheelChangeListener5(YuleDayFragment yuleDayFragment) {
        this.yuleDayFragment = yuleDayFragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
    }
}
