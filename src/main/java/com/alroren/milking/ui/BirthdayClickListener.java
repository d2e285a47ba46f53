/*
 * Shows the settings screen's date picker dialog, and the DatePickedListener passed with it writes
 * back and saves the chosen date.
 */
package com.alroren.milking.ui;

import android.view.View;

class BirthdayClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	BirthdayClickListener(SettingActivity settingActivity) {
		this.settingActivity =  settingActivity;
	}

	@Override
	public void onClick(View v) {
		settingActivity.showDatePickerDailog(new DatePickedListener(this));
	}
}
