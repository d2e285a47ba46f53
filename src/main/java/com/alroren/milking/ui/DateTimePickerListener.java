/*
 * Opens the add-head screen's date-time dialog, starting from the current moment.
 */
package com.alroren.milking.ui;

import android.view.View;

import java.util.Date;

class DateTimePickerListener implements View.OnClickListener {
    final AddHeadActivity activity;
    DateTimePickerListener(AddHeadActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // Passing this listener lets the confirm handler reach the activity's pickers.
        activity.showDateTimePickerDailog(new Date(), new DateTimeConfirmListener(this));
    }
}
