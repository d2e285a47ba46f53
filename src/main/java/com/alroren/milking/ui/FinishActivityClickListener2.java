/*
 * Click handler that closes MilkingSettingActivity by calling finish, which returns to the screen
 * below it in the back stack.
 */
package com.alroren.milking.ui;

import android.view.View;

class FinishActivityClickListener2 implements View.OnClickListener {
    
    final MilkingSettingActivity activity;
    
    FinishActivityClickListener2(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
