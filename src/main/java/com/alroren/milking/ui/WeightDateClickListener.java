/*
 * Opens AddWeightActivity's date-time picker, preset to the current moment;
 * WeightDatePickerConfirmListener applies the choice.
 */
package com.alroren.milking.ui;

import android.view.View;

import java.util.Date;

class WeightDateClickListener implements View.OnClickListener {
    final AddWeightActivity activity;

    WeightDateClickListener(AddWeightActivity addweightactivity) {
        activity = addweightactivity;
    }

    @Override
    public void onClick(View view) {
        activity.showDateTimePickerDailog(new Date(), new WeightDatePickerConfirmListener(this));
    }
}
