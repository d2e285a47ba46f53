/*
 * Reloads the day fragment once the date wheel stops scrolling. A fling across many dates
 * therefore sends one request, for the date it lands on; the start of a scroll does nothing.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class WheelScrollListener5 implements OnWheelScrollListener {
    final YuleDayFragment yuleDayFragment;

    WheelScrollListener5(YuleDayFragment yuleDayFragment) {
        this.yuleDayFragment = yuleDayFragment;
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {

    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        yuleDayFragment.loadData();
    }
}
