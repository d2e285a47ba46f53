/*
 * Starts DevListActivity with a plain intent on click and behaves the same as
 * AddMilkingBleClickListener.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ble.DevListActivity;

class AddMilkingDevListClickListener implements View.OnClickListener {
	final AddMilkingRecordActivity activity;

	AddMilkingDevListClickListener(AddMilkingRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DevListActivity.class);
		activity.startActivity(intent);
	}
}
