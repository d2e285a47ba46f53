/*
 * Click handler that opens BindTelActivity from the settings screen with a plain intent that
 * carries no extras and expects no result back.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class BindTelClickListener2 implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	BindTelClickListener2(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(settingActivity, BindTelActivity.class);
		settingActivity.startActivity(intent);
	}
}
