/*
 * Wheel listener that stores the selected entry's number in activity.redmilkAmount.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class WheelChangeListener4 implements OnWheelChangedListener {

    final AddBottleRecordActivity activity;

    WheelChangeListener4(AddBottleRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

        // Reads wheel.getCurrentItem() rather than newValue, indexes activity.data, strips "ml"
        // and parses, so an entry "120ml" gives 120; any other non-digit text makes parseInt
        // throw.
        activity.redmilkAmount =
                Integer.parseInt(activity.data[wheel.getCurrentItem()].replace("ml", ""));
    }
}
