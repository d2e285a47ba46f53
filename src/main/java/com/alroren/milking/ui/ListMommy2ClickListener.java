/*
 * Opens ListforRecordDataActivity for the week selected on the fragment's wheel, passing the
 * feedBreast section endpoint as url and the week's start and end dates, formatted yyyy-MM-dd, as
 * extras.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.alroren.milking.utils.DateTimeUtils;

import java.util.Date;

class ListMommy2ClickListener implements OnClickListener {
	final NutritionWeekFragment fragment;

	ListMommy2ClickListener(NutritionWeekFragment nutritionWeekFragment) {
		this.fragment = nutritionWeekFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),
				ListforRecordDataActivity.class);
		intent.putExtra("url",
				"https://www.service.example/if/feedBreast/getSection.htm?");
		// The wheel's current index picks the entry in weeks, so both must share indexes, as
		// setupViews builds them.
		intent.putExtra(
				"startDate",
				DateTimeUtils.getDateTime(
						(Date) this.fragment.weeks.get(
								fragment.dateWheel.getCurrentItem()).get(
								"startdate"), "yyyy-MM-dd"));
		intent.putExtra(
				"endDate",
				DateTimeUtils.getDateTime(
						(Date) this.fragment.weeks.get(
								fragment.dateWheel.getCurrentItem()).get(
								"enddate"), "yyyy-MM-dd"));
		fragment.startActivity(intent);
	}
}
