/*
 * Shows the home activity's alert with a fixed message and a confirm button whose
 * AlertDismissClickListener closes it.
 */
package com.alroren.milking.ui.Base;

import android.view.View;

class HomeNewMachineClickListener implements View.OnClickListener {

	final HomeActivity activity;

	HomeNewMachineClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAlertDailog("研发中...", "", "确定",
				new AlertDismissClickListener(this));
	}

}
