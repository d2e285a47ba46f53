/*
 * Opens SetTextActivity with type extra 2, and that extra is the only difference from the Type1
 * listener, which opens the same screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class SetTextType2ClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	SetTextType2ClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(settingActivity,
				SetTextActivity.class);
		intent.putExtra("type", 2);
		settingActivity.startActivity(intent);
	}
}
