/*
 * Closes the location screen on click without posting any event, unlike NoLocationClickListener.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class LocationBackClickListener implements OnClickListener {

	final LocationActivity activity;
	
	LocationBackClickListener(LocationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
