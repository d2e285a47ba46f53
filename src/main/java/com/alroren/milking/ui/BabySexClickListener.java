/*
 * Click handler that opens SetBabySexActivity from the settings screen with a plain intent that
 * carries no extras and waits for no result.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class BabySexClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	BabySexClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(settingActivity,
				SetBabySexActivity.class);
		settingActivity.startActivity(intent);
	}
}
