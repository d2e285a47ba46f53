/*
 * Applies the picker opened by WeightDateClickListener to AddWeightActivity. The time label gets
 * the formatted date, a space and the formatted hour and minute, then the dialog closes.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class WeightDatePickerConfirmListener implements View.OnClickListener {
    final WeightDateClickListener owner;

    WeightDatePickerConfirmListener(WeightDateClickListener weightdateclicklistener) {
        owner = weightdateclicklistener;
    }

    @Override
    public void onClick(View view) {
        // Only the label text is set; no date field on the activity is updated here.
        owner.activity.txt_time.setText((new StringBuilder(String.valueOf(DateTimeUtils.getFormatDate(owner.activity.picker_year.getValue(), owner.activity.picker_month.getValue(), owner.activity.picker_day.getValue())))).append(" ").append(DateTimeUtils.getFormatTime(owner.activity.picker_hour.getValue(), owner.activity.picker_minute.getValue())).toString());
        owner.activity.DateTimePickerDialog.dismiss();
    }
}
