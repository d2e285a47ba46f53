/*
 * Opens SetTextActivity with type extra 1, and that extra is the only difference from the Type2
 * listener, which opens the same screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class SetTextType1ClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	SetTextType1ClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(settingActivity,
				SetTextActivity.class);
		intent.putExtra("type", 1);
		settingActivity.startActivity(intent);
	}
}
