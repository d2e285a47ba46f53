/*
 * Moves the week wheel to item 0, the first week, and reloads the charts explicitly; the wheel's
 * listeners reload only when a scroll finishes.
 */
package com.alroren.milking.ui;

import android.view.View;

class FirstWeekClickListener implements View.OnClickListener {
    final GrowthWeekFragment fragment;

    FirstWeekClickListener(GrowthWeekFragment growthWeekFragment) {
        fragment = growthWeekFragment;
    }


    @Override
    public void onClick(View v) {
        fragment.dateWheel.setCurrentItem(0);
        fragment.loadGrowthData();
    }
}
