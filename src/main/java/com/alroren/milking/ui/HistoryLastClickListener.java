/*
 * Jumps the month wheel to its last entry, at index monthLabels.length - 1, and reloads the
 * fragment's data for that month.
 */
package com.alroren.milking.ui;

import android.view.View;

class HistoryLastClickListener
        implements View.OnClickListener {
    final MonthFragment fragment;

    HistoryLastClickListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.wheel.setCurrentItem(this.fragment.monthLabels.length - 1);
        this.fragment.loadData();
    }
}
