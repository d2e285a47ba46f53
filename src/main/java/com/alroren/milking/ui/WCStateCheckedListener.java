/*
 * Stores the WC status from the radio group: one button sets status 0 and the other sets 1, while
 * any other id, such as -1 when the group is cleared, leaves status unchanged.
 */
package com.alroren.milking.ui;

import android.widget.RadioGroup;

import com.alroren.milking.R;

class WCStateCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final AddWCRecordActivity activity;

    WCStateCheckedListener(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_zhengchang) {
            this.activity.status = 0;
        }
        if (checkedId == R.id.rb_yichang) {
            this.activity.status = 1;
        }
    }
}
