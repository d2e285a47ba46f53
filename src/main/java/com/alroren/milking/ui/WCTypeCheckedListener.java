/*
 * Maps the checked radio button to the WC activity's type code: rb_xvxv gives 0, rb_bianbian 1,
 * rb_both 2 and rb_none 3.
 */
package com.alroren.milking.ui;

import android.widget.RadioGroup;

import com.alroren.milking.R;

class WCTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final AddWCRecordActivity activity;

    WCTypeCheckedListener(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each id is tested separately, so an id that matches none of the four, including -1 when
        // the group is cleared, keeps the previous type.
        if (checkedId == R.id.rb_xvxv) {
            this.activity.type = 0;
        }
        if (checkedId == R.id.rb_bianbian) {
            this.activity.type = 1;
        }
        if (checkedId == R.id.rb_both) {
            this.activity.type = 2;
        }
        if (checkedId == R.id.rb_none) {
            this.activity.type = 3;
        }
    }
}
