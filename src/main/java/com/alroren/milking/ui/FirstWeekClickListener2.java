/*
 * Jumps the week wheel to the first week since birth and reloads the charts; the reload is called
 * here because the wheel's change listener does nothing.
 */
package com.alroren.milking.ui;

import android.view.View;

class FirstWeekClickListener2 implements View.OnClickListener {
    final HealthWeekFragment fragment;
    
    FirstWeekClickListener2(HealthWeekFragment value) {
        super();
        fragment = value;
    }
    
    @Override
    public void onClick(View view) {
        fragment.dateWheel.setCurrentItem(0);
        fragment.loadHealthData();
    }
}
