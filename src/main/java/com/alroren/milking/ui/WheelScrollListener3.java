/*
 * Reloads the health charts once the week wheel stops scrolling, so one request is sent per
 * gesture rather than one per item passed.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class WheelScrollListener3 implements OnWheelScrollListener {
    final HealthWeekFragment fragment;
    
    WheelScrollListener3(HealthWeekFragment value) {
        super();
        fragment = value;
    }
    
    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
        
    }
    
    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        fragment.loadHealthData();
    }
}
