/*
 * Confirms the picker opened by WalkStartTimeClickListener. The label shows only the hour and
 * minute, while the activity's start field gets the full picked date and time.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class WalkTimeConfirmListener implements View.OnClickListener {
    final WalkStartTimeClickListener holder;

    WalkTimeConfirmListener(WalkStartTimeClickListener walkstarttimeclicklistener) {
        holder = walkstarttimeclicklistener;
    }

    @Override
    public void onClick(View view) {
        holder.activity.txt_start.setText(DateTimeUtils.getFormatTime(holder.activity.picker_hour.getValue(), holder.activity.picker_minute.getValue()));
        // The date and time parts are joined with a space and parsed with yyyy-MM-dd HH:mm, so
        // start keeps the picked day even though the label omits it. AddWalkRecordResponseHandler
        // later puts this value on its event.
        holder.activity.start = DateTimeUtils.getDatefromString((new StringBuilder(String.valueOf(DateTimeUtils.getFormatDate(holder.activity.picker_year.getValue(), holder.activity.picker_month.getValue(), holder.activity.picker_day.getValue())))).append(" ").append(DateTimeUtils.getFormatTime(holder.activity.picker_hour.getValue(), holder.activity.picker_minute.getValue()))
                .toString(), "yyyy-MM-dd HH:mm");
        holder.activity.DateTimePickerDialog.dismiss();
    }
}
