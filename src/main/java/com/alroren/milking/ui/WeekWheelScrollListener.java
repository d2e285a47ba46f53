/*
 * Reloads the fragment's feeding data each time scrolling of the week wheel stops, using whichever
 * week the wheel settled on; scroll start is ignored.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

class WeekWheelScrollListener implements OnWheelScrollListener {
	final NutritionWeekFragment fragment;

	WeekWheelScrollListener(NutritionWeekFragment context) {
		fragment = context;
	}

	@Override
	public void onScrollingFinished(AbstractWheel wheel) {
		fragment.loadWeekData();
	}

	@Override
	public void onScrollingStarted(AbstractWheel wheel) {
	}

}
