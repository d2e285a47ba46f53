/*
 * Saves the height chosen on the wheel and then submits it through one of two activity methods.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.SharedPrefs;

class AddHeightSaveClickListener implements android.view.View.OnClickListener {
	final AddHeightActivity activity;

	AddHeightSaveClickListener(AddHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The label of the wheel's current item is stored with "cm" removed, so "75cm" is kept as
		// "75".
		SharedPrefs.putString(
				"height_record",
				activity.data[activity.wheel.getCurrentItem()]
						.replace("cm", ""));
		// fromSuishouji chooses addRecordwithSuishouji over addRecord.
		if (activity.fromSuishouji) {
			activity.addRecordwithSuishouji();
		} else {
			activity.addRecord();
		}
	}
}
