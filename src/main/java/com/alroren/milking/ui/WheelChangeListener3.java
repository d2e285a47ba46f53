/*
 * Change listener on the week wheel whose onChanged does nothing; data loads when scrolling ends
 * or when a first or last button is pressed.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class WheelChangeListener3 implements OnWheelChangedListener {
    final HealthWeekFragment fragment;
    
    WheelChangeListener3(HealthWeekFragment value) {
        super();
        fragment = value;
    }
    
    @Override
    public void onChanged(final AbstractWheel wheel, final int oldValue, final int newValue) {
    }
    
}
