/*
 * Writes the picked date and time into txt_time and then closes the picker.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class MommyTimePickerConfirmListener implements View.OnClickListener {
    final MommyTimeClickListener parent;

    MommyTimePickerConfirmListener(MommyTimeClickListener mommyTimeClickListener) {
        this.parent = mommyTimeClickListener;
    }

    @Override
    public void onClick(View view) {
        // Date and time are joined by one space. The add and update response handlers parse this
        // text with yyyy-MM-dd HH:mm, so its layout decides the date they post.
        parent.activity.txt_time.setText(DateTimeUtils.getFormatDate(parent.activity.picker_year.getValue(), parent.activity.picker_month.getValue(), parent.activity.picker_day.getValue()) + " " + DateTimeUtils.getFormatTime(parent.activity.picker_hour.getValue(), parent.activity.picker_minute.getValue()));
        parent.activity.DateTimePickerDialog.dismiss();
    }
}
