/*
 * Opens SettingActivity's time picker dialog. It gives the dialog a confirm listener that holds
 * this listener, so the confirm button can reach the activity.
 */
package com.alroren.milking.ui;

import android.view.View;

class TimePickerClickListener implements View.OnClickListener {

    final SettingActivity activity;

    TimePickerClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showTimePickerDailog(new TimePickerConfirmClickListener(this));
    }
}
