/*
 * Keeps AddWeightActivity's weight field in step with the wheel by parsing the selected entry each
 * time it changes.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class WeightWheelChangeListener implements OnWheelChangedListener {
    final AddWeightActivity activity;

    WeightWheelChangeListener(AddWeightActivity addweightactivity) {
        activity = addweightactivity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Example: an entry of 3.5kg loses its kg suffix and parses to 3.5f. The oldValue and
        // newValue arguments go unused.
        activity.weight = Float.parseFloat(activity.data[wheel.getCurrentItem()].replace("kg", ""));
    }
}
