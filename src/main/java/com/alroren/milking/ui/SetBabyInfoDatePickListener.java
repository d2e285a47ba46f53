/*
 * Opens the activity's date-time picker dialog when the bound view is clicked.
 */
package com.alroren.milking.ui;

import android.view.View;

class SetBabyInfoDatePickListener implements View.OnClickListener{

    final SetBabyInfoActivity activity;

    SetBabyInfoDatePickListener(SetBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDateTimePickerDailog();
    }
}
