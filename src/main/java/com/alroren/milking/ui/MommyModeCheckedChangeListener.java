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
        if (i == activity.timeRadio.getId()) {
            activity.timeWheel.setVisibility(View.VISIBLE);
            activity.amountWheel.setVisibility(View.GONE);
            activity.mode = 1;
        }
        if (i == activity.amountRadio.getId()) {
            activity.timeWheel.setVisibility(View.GONE);
            activity.amountWheel.setVisibility(View.VISIBLE);
            activity.mode = 0;
        }
    }
}
