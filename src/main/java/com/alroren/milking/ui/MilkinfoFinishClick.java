/*
 * Click handler that finishes the milk info activity, returning to the screen beneath it.
 */
package com.alroren.milking.ui;

import android.view.View;

class MilkinfoFinishClick implements View.OnClickListener {

    final MilkinfoActivity activity;

    MilkinfoFinishClick(MilkinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
    }
}
