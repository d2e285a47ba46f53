/*
 * Reloads the fragment's growth charts once a scroll of the week wheel finishes, so the items
 * passed during a fling send no requests; the start of a scroll is ignored.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class WheelScrollListener implements OnWheelScrollListener {
    final GrowthWeekFragment fragment;

    WheelScrollListener(GrowthWeekFragment growthWeekFragment) {
        fragment = growthWeekFragment;
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {
    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        fragment.loadGrowthData();
    }
}
