/*
 * Closes AddWeightActivity on click. Unlike SaveWeightClickListener, it stores nothing first.
 */
package com.alroren.milking.ui;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final AddWeightActivity activity;

    FinishActivityClickListener(AddWeightActivity addweightactivity) {
        activity = addweightactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
