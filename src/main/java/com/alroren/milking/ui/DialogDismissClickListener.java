/*
 * Click handler that dismisses the settings activity's shared mDialog, whichever dialog that field
 * currently holds.
 */
package com.alroren.milking.ui;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	DialogDismissClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		settingActivity.mDialog.dismiss();
	}
}
