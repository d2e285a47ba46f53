/*
 * Click handler on the BLE home screen. It opens MilkingActivity and finishes the home activity,
 * so Back from milking does not return to it.
 */
package com.alroren.milking.ui.Base;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ui.MilkingActivity;

class HomeBleMilkingClickListener implements View.OnClickListener {

	final HomeBleActivity activity;

	HomeBleMilkingClickListener(HomeBleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MilkingActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
