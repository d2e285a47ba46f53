/*
 * Click handler that opens or closes the milking activity's sliding menu through its toggle call.
 */
package com.alroren.milking.ui;

import android.view.View;

class ToggleClick implements View.OnClickListener {

    final MilkingActivity activity;

    ToggleClick(MilkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.slidingMenu.toggle();
    }
}
