/*
 * Keeps CreatBabyActivity.sex in step with the radio group: the boy button stores 1 and the girl
 * button stores 0. Any other checked id, including -1 when the selection is cleared, leaves the
 * value unchanged.
 */
package com.alroren.milking.ui;

import android.widget.RadioGroup;

import com.alroren.milking.R;

class SexCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final CreatBabyActivity activity;

    SexCheckedChangeListener(CreatBabyActivity createBabyActivity) {
        activity = createBabyActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_boy:
                activity.sex = 1;
                break;
            case R.id.rb_girl:
                activity.sex = 0;
                break;
        }
    }
}
