/*
 * Registered on the fragment's week wheel for item changes, but onChanged is empty, so reloading
 * is left to the scroll listener and the week buttons.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class WheelChangeListener implements OnWheelChangedListener {
    final GrowthWeekFragment fragment;

    WheelChangeListener(GrowthWeekFragment growthWeekFragment) {
        fragment = growthWeekFragment;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
    }
}
