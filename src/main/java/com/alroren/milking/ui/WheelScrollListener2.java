/*
 * Reloads the fragment's health data only when the date wheel stops scrolling, so dates passed
 * during a scroll trigger no requests.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class WheelScrollListener2 implements OnWheelScrollListener {
    final HealthDayFragment fragment;

    WheelScrollListener2(HealthDayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        // loadHealthData reads the wheel's settled position as the date to request.
        fragment.loadHealthData();
    }
}
