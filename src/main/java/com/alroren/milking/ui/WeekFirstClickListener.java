/*
 * Moves the week wheel to the first week and fetches that week's data at once through refreshData.
 */
package com.alroren.milking.ui;

import android.view.View;

class WeekFirstClickListener implements View.OnClickListener {
    final YuleWeekFragment fragment;

    WeekFirstClickListener(YuleWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.wheel.setCurrentItem(0);
        this.fragment.refreshData();
    }
}
