/*
 * Moves the day fragment's date wheel to its first entry, then reloads. loadData reads the wheel's
 * current item, so the move must come first.
 */
package com.alroren.milking.ui;

import android.view.View;

class FirstDateClickListener implements View.OnClickListener {
    final YuleDayFragment yuleDayFragment;

    FirstDateClickListener(YuleDayFragment yuleDayFragment) {
        this.yuleDayFragment = yuleDayFragment;
    }

    @Override
    public void onClick(View v) {
        yuleDayFragment.dateWheel.setCurrentItem(0);
        yuleDayFragment.loadData();
    }
}
