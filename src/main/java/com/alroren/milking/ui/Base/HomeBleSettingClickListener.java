/*
 * Click handler on the BLE home screen. It opens SettingActivity and finishes the home activity,
 * so Back from settings does not return to it.
 */
package com.alroren.milking.ui.Base;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ui.SettingActivity;

class HomeBleSettingClickListener implements View.OnClickListener {

	final HomeBleActivity activity;

	HomeBleSettingClickListener(HomeBleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
