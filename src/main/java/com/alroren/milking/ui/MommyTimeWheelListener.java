/*
 * Keeps the activity's momTime in step with the duration wheel.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class MommyTimeWheelListener implements OnWheelChangedListener {

    final AddMommyRecordActivity activity;

    MommyTimeWheelListener(AddMommyRecordActivity addMommyRecordActivity) {
        this.activity = addMommyRecordActivity;
    }

    @Override
    public void onChanged(AbstractWheel abstractwheel, int i, int j) {
        // This reads the wheel's current item, not the new-value argument. The label minus "min"
        // must be an integer, e.g. "15min" gives 15; otherwise parseInt throws
        // NumberFormatException.
        activity.momTime = Integer.parseInt(activity.data_time[abstractwheel.getCurrentItem()].replace("min", ""));
    }
}
