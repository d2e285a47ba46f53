/*
 * Moves the month wheel to its first entry, the month that starts at the baby's birthday, and
 * reloads the charts for it.
 */
package com.alroren.milking.ui;

import android.view.View;

class FirstMonthClickListener2 implements View.OnClickListener {
	final NutritionMonthFragment fragment;
	FirstMonthClickListener2(NutritionMonthFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v) {
		fragment.dateWheel.setCurrentItem(0);
		fragment.loadData();
	}
}
