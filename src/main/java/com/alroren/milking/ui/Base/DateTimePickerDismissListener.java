/*
 * Click handler that delegates to dismissDateTimePickerDialog, so any button wired with it closes
 * the date-time picker.
 */
package com.alroren.milking.ui.Base;

import android.view.View;

class DateTimePickerDismissListener implements View.OnClickListener {

	final BaseActivity activity;

	DateTimePickerDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.dismissDateTimePickerDialog();
	}

}
