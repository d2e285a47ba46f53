/*
 * Keeps the activity's head value in step with the wheel by parsing the selected entry as a float.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class HeadWheelChangeListener implements OnWheelChangedListener {
    final AddHeadActivity activity;
    HeadWheelChangeListener(AddHeadActivity activity){
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel abstractWheel, int oldIndex, int newIndex) {
        // The entry is indexed by the wheel's current item rather than newIndex, so "34.5cm"
        // becomes 34.5f.
        String value = activity.data[abstractWheel.getCurrentItem()];
        activity.head = Float.parseFloat(value.replace("cm",""));
    }
}
