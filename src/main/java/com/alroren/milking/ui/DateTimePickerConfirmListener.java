/*
 * Confirms the date-time picker dialog of the milking-record edit screen, copying the picked
 * values into its time text and then closing the dialog.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.alroren.milking.utils.DateTimeUtils;

class DateTimePickerConfirmListener implements OnClickListener {
final UpdateMilkingRecordDateClickListener parent;
	DateTimePickerConfirmListener(UpdateMilkingRecordDateClickListener parent){
		this.parent = parent;
	}
	@Override
	public void onClick(View v) {
		// Joins the formatted year/month/day and hour/minute with one space; the save handler
		// later parses this text with the pattern yyyy-MM-dd HH:mm.
		parent.activity.txt_time.setText(DateTimeUtils.getFormatDate(parent.activity.picker_year.getValue(),
				parent.activity.picker_month.getValue(),
				parent.activity.picker_day.getValue())
				+ " "
				+ DateTimeUtils.getFormatTime(parent.activity.picker_hour.getValue(), parent.activity.picker_minute
						.getValue()));
		parent.activity.DateTimePickerDialog.dismiss();
		
	}

}
