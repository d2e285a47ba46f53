/*
 * Listener attached to the week wheel whose onChanged does nothing; reloads come from
 * WeekWheelScrollListener when scrolling ends.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class WeekWheelChangedListener implements OnWheelChangedListener {
	final NutritionWeekFragment fragment;

	WeekWheelChangedListener(NutritionWeekFragment context) {
		fragment = context;
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

	}
}
