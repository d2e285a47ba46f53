/*
 * Switches the mom-record form between its time wheel and its amount wheel when the radio choice
 * changes. It records the mode in the activity's type field: 1 for time, 0 for amount.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.RadioGroup;

class MommyModeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final AddMommyRecordActivity activity;

    MommyModeCheckedChangeListener(AddMommyRecordActivity addmommyrecordactivity) {
        this.activity = addmommyrecordactivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int i) {
        if (i == activity.rb_time.getId()) {
            activity.wheel_time.setVisibility(View.VISIBLE);
            activity.wheel.setVisibility(View.GONE);
            activity.type = 1;
        }
        // The two checks are independent, so an id matching neither button leaves the wheels and
        // type unchanged. MommySubmitClickListener reads type to decide which value to store.
        if (i == activity.rb_amount.getId()) {
            activity.wheel_time.setVisibility(View.GONE);
            activity.wheel.setVisibility(View.VISIBLE);
            activity.type = 0;
        }
    }
}
