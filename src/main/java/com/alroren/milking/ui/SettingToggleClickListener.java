/*
 * Click handler that opens or closes the settings activity's sliding menu by toggling its current
 * state.
 */
package com.alroren.milking.ui;

import android.view.View;

class SettingToggleClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	SettingToggleClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		settingActivity.slidingMenu.toggle();
	}
}
