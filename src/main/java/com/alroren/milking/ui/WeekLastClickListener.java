/*
 * Moves the week wheel to the last week, at index weekTitles.length - 1, which is also where
 * initWeekWheel starts it, and then refreshes the data.
 */
package com.alroren.milking.ui;

import android.view.View;

class WeekLastClickListener implements View.OnClickListener {
    final YuleWeekFragment fragment;

    WeekLastClickListener(YuleWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.wheel.setCurrentItem(this.fragment.weekTitles.length - 1);
        this.fragment.refreshData();
    }
}
