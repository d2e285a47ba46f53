/*
 * Opens the record list screen for the breast-time detail button, sending the feedBreast section
 * endpoint and the selected month's dates formatted as yyyy-MM-dd.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class BreastTimeDetailClickListener implements View.OnClickListener {
	final NutritionMonthFragment fragment;
	BreastTimeDetailClickListener(NutritionMonthFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), ListforRecordDataActivity.class);
		intent.putExtra("url", "https://api.example/if/feedBreast/getSection.htm?");
		// The wheel index selects the monthRanges entry, whose startdate and enddate keys hold
		// Date values that are turned into strings here.
		intent.putExtra("startDate", DateTimeUtils.getDateTime(fragment.monthRanges.get(fragment.dateWheel.getCurrentItem()).get("startdate"), "yyyy-MM-dd"));
		intent.putExtra("endDate", DateTimeUtils.getDateTime(fragment.monthRanges.get(fragment.dateWheel.getCurrentItem()).get("enddate"), "yyyy-MM-dd"));
		fragment.startActivity(intent);
	}
}
