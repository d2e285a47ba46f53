/*
 * Moves the week wheel to its last item, the latest week, and reloads the charts explicitly rather
 * than relying on the wheel's scroll-finished listener.
 */
package com.alroren.milking.ui;

import android.view.View;

class LastWeekClickListener implements View.OnClickListener {
    final GrowthWeekFragment fragment;

    LastWeekClickListener(GrowthWeekFragment growthWeekFragment) {
        fragment = growthWeekFragment;
    }


    @Override
    public void onClick(View v) {
        fragment.dateWheel.setCurrentItem(fragment.weekTitles.length - 1);
        fragment.loadGrowthData();
    }
}
