/*
 * Moves the month wheel to its last entry, the highest-numbered month, and reloads the charts for
 * that month.
 */
package com.alroren.milking.ui;

import android.view.View;

class LastMonthClickListener2 implements View.OnClickListener {
	final NutritionMonthFragment fragment;
	LastMonthClickListener2(NutritionMonthFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.dateWheel.setCurrentItem(fragment.monthLabels.length-1);
		fragment.loadData();
	}
}
