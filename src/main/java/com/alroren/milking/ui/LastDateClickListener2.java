/*
 * Moves the day fragment's date wheel to its last entry, dates.length-1, then reloads. loadData
 * reads the new current item from the wheel.
 */
package com.alroren.milking.ui;

import android.view.View;

class LastDateClickListener2 implements View.OnClickListener {
    final YuleDayFragment yuleDayFragment;

    LastDateClickListener2(YuleDayFragment yuleDayFragment) {
        this.yuleDayFragment = yuleDayFragment;
    }

    @Override
    public void onClick(View v) {
        yuleDayFragment.dateWheel.setCurrentItem(yuleDayFragment.dates.length-1);
        yuleDayFragment.loadData();
    }
}
