/*
 * Click handler that moves the month wheel to its first entry and then reloads growth data for
 * that month.
 */
package com.alroren.milking.ui;

import android.view.View;

class ChengzhangMonthFirstDateListener implements View.OnClickListener {
    final ChengzhangMonthFragment fragment;

    ChengzhangMonthFirstDateListener(ChengzhangMonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dateWheel.setCurrentItem(0);
        fragment.loadGrowData();
    }
}
