/*
 * Jumps the week wheel to its last index, weekLabels.length - 1, which is the latest week, and
 * reloads the charts for it.
 */
package com.alroren.milking.ui;

import android.view.View;

class LastWeekClickListener2 implements View.OnClickListener {
    final HealthWeekFragment fragment;
    
    LastWeekClickListener2(HealthWeekFragment value) {
        super();
        fragment = value;
    }
    
    @Override
    public void onClick(View view) {
        fragment.dateWheel.setCurrentItem(fragment.weekLabels.length - 1);
        fragment.loadHealthData();
    }
}
