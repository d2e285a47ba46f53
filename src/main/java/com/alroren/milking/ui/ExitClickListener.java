/*
 * Click handler that hands exiting the app to the application object's exit method and passes it
 * the settings activity.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.MilkingApplication;

class ExitClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	ExitClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		MilkingApplication.getInstance().exit(settingActivity);
	}
}
