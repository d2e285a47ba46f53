/*
 * Reloads the fragment's month data when the user finishes scrolling the month wheel; nothing is
 * requested when scrolling starts.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class DateWheelScrollListener4 implements OnWheelScrollListener {
	final NutritionMonthFragment fragment;
	DateWheelScrollListener4(NutritionMonthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollingStarted(AbstractWheel wheel) {

	}

	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		fragment.loadData();
	}
}
