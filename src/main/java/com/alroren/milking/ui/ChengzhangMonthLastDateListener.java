/*
 * Click handler that moves the month wheel to its last entry, the newest month, and then reloads
 * growth data for that month.
 */
package com.alroren.milking.ui;

import android.view.View;

class ChengzhangMonthLastDateListener implements View.OnClickListener {
    final ChengzhangMonthFragment fragment;

    ChengzhangMonthLastDateListener(ChengzhangMonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dateWheel.setCurrentItem(fragment.monthLabels.length - 1);
        fragment.loadGrowData();
    }
}
