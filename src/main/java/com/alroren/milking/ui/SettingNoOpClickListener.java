/*
 * Click listener for MilkingSettingActivity with an empty onClick; registering it makes a view
 * clickable without any effect.
 */
package com.alroren.milking.ui;

import android.view.View;

class SettingNoOpClickListener implements View.OnClickListener {
    
    final MilkingSettingActivity activity;
    
    SettingNoOpClickListener(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
