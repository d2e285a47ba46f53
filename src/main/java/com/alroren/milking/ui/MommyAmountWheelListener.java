/*
 * Keeps the activity's feedAmount in step with the amount wheel by parsing the selected label.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class MommyAmountWheelListener implements OnWheelChangedListener {
    final AddMommyRecordActivity activity;

    MommyAmountWheelListener(AddMommyRecordActivity addmommyrecordactivity) {
        this.activity = addmommyrecordactivity;
    }

    @Override
    public void onChanged(AbstractWheel abstractwheel, int i, int j) {
        // This reads the wheel's current item, not the new-value argument. The label minus "ml"
        // must be a plain integer, e.g. "120ml" gives 120; otherwise parseInt throws
        // NumberFormatException.
        activity.feedAmount = Integer.parseInt(activity.data[abstractwheel.getCurrentItem()].replace("ml", ""));
    }
}
