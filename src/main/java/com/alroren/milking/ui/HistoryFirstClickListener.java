/*
 * Jumps the month wheel to its first entry and reloads the fragment's data for that month.
 */
package com.alroren.milking.ui;

import android.view.View;

class HistoryFirstClickListener implements View.OnClickListener {
    final MonthFragment fragment;

    HistoryFirstClickListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.wheel.setCurrentItem(0);
        this.fragment.loadData();
    }
}
