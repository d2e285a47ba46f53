/*
 * Submit button of RatioSetActivity: it forwards the click to submitRatio and performs no checks
 * of its own.
 */
package com.alroren.milking.ui;

import android.view.View;

class RatioSetSubmitClickListener implements View.OnClickListener {
    
    final RatioSetActivity activity;
    
    RatioSetSubmitClickListener(RatioSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitRatio();
    }
}
