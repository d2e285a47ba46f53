/*
 * Turns the checked radio button in SetBabyInfoActivity into the numeric sex code kept on that
 * activity.
 */
package com.alroren.milking.ui;

import android.widget.RadioGroup;

import com.alroren.milking.R;

class BabySexCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final SetBabyInfoActivity activity;

    BabySexCheckedListener(SetBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_boy:
                activity.sex = 1;
                break;
            case R.id.rb_girl:
                activity.sex = 0;
                break;
            // Any other id, including -1 when the group is cleared, leaves the previous sex value
            // unchanged.
            default:
                break;
        }
    }
}
