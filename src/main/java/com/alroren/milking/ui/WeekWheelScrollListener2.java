/*
 * Calls refreshData on the week fragment when the wheel comes to rest after a scroll. Starting a
 * scroll does nothing, so each finished scroll makes one request.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class WeekWheelScrollListener2 implements OnWheelScrollListener {
    final YuleWeekFragment fragment;

    WeekWheelScrollListener2(YuleWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        this.fragment.refreshData();
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
    }
}
