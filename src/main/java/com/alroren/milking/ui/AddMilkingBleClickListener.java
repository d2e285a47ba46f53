/*
 * Opens DevListActivity from AddMilkingRecordActivity with a plain intent that carries no extras;
 * AddMilkingDevListClickListener does the same.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ble.DevListActivity;

class AddMilkingBleClickListener implements View.OnClickListener {
	final AddMilkingRecordActivity activity;

	AddMilkingBleClickListener(AddMilkingRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DevListActivity.class);
		activity.startActivity(intent);
	}
}
