/*
 * A change listener on the month wheel whose callback is empty, so data reloads come from the
 * scroll listener and the first and last month buttons instead.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class DateWheelChangedListener2 implements OnWheelChangedListener {
	final NutritionMonthFragment fragment;
	DateWheelChangedListener2(NutritionMonthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
	}
}
