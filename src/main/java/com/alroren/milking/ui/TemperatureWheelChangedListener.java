/*
 * Updates AddTemperatureRecordActivity's fever whenever the wheel turns, using the wheel's current
 * item as an index into the activity's data array; oldValue and newValue are not used.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class TemperatureWheelChangedListener implements OnWheelChangedListener {
    final AddTemperatureRecordActivity activity;

    TemperatureWheelChangedListener(AddTemperatureRecordActivity addTemperatureRecordActivity) {
        activity = addTemperatureRecordActivity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        activity.fever = activity.data[wheel.getCurrentItem()];
    }
}
