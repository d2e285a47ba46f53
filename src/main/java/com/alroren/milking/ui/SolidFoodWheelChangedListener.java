/*
 * Keeps AddSolidFoodRecordActivity's feedAmount in step with the amount wheel by using the wheel's
 * current item as an index into the activity's data array.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class SolidFoodWheelChangedListener implements OnWheelChangedListener {
    final AddSolidFoodRecordActivity activity;

    SolidFoodWheelChangedListener(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // The index is read from the wheel itself; oldValue and newValue are not used.
        activity.feedAmount = activity.data[wheel.getCurrentItem()];
    }
}
