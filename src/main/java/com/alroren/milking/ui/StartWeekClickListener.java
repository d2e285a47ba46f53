/*
 * Jumps the fragment's week wheel to its first week, index 0, and reloads that week's feeding data
 * when clicked.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class StartWeekClickListener implements OnClickListener {
	final NutritionWeekFragment fragment;

	StartWeekClickListener(NutritionWeekFragment context) {
		fragment = context;
	}

	@Override
	public void onClick(View v) {
		fragment.dateWheel.setCurrentItem(0);
		fragment.loadWeekData();
	}
}
