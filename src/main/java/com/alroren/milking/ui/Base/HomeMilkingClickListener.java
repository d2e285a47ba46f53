/*
 * Click handler on the home screen. It starts MilkingActivity and then finishes HomeActivity,
 * removing it from the back stack.
 */
package com.alroren.milking.ui.Base;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ui.MilkingActivity;

class HomeMilkingClickListener implements View.OnClickListener {

	final HomeActivity activity;

	HomeMilkingClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MilkingActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
