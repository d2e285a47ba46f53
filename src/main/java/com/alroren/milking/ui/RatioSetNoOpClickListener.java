/*
 * Click listener for RatioSetActivity with an empty onClick; registering it makes a view clickable
 * without any effect.
 */
package com.alroren.milking.ui;

import android.view.View;

class RatioSetNoOpClickListener implements View.OnClickListener {
    
    final RatioSetActivity activity;
    
    RatioSetNoOpClickListener(RatioSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
