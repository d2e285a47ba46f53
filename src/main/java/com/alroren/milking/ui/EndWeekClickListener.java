/*
 * Jumps the fragment's week wheel to its last week and reloads that week's feeding data when
 * clicked.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class EndWeekClickListener implements OnClickListener {
	final NutritionWeekFragment fragment;

	EndWeekClickListener(NutritionWeekFragment context) {
		fragment = context;
	}

	@Override
	public void onClick(View v) {
		fragment.dateWheel.setCurrentItem(fragment.weekLabels.length -1);
		fragment.loadWeekData();
	}
}
