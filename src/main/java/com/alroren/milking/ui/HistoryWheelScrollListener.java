/*
 * Reloads the month fragment's data once the wheel stops scrolling, so positions passed during a
 * scroll make no requests. The start of a scroll is ignored.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class HistoryWheelScrollListener implements OnWheelScrollListener {
    final MonthFragment fragment;

    HistoryWheelScrollListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        this.fragment.loadData();
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
    }
}
