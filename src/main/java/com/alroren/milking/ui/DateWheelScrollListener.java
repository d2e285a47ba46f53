/*
 * Wheel scroll listener that reloads growth data only when a scroll ends, so the positions passed
 * during a fling send no requests.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class DateWheelScrollListener implements OnWheelScrollListener {
    final ChengzhangMonthFragment fragment;

    DateWheelScrollListener(ChengzhangMonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        fragment.loadGrowData();
    }
}
