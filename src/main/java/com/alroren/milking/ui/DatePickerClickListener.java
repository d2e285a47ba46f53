/*
 * On tap, asks CreatBabyActivity to show its date-picker dialog and wires the dialog's confirm
 * action to a DatePickerOkClickListener that holds this listener.
 */
package com.alroren.milking.ui;

import android.view.View;

class DatePickerClickListener implements View.OnClickListener {
    final CreatBabyActivity activity;

    DatePickerClickListener(CreatBabyActivity creatBabyActivity) {
        activity = creatBabyActivity;
    }


    @Override
    public void onClick(View v) {
        activity.showDatePickerDailog(new DatePickerOkClickListener(this));
    }
}
