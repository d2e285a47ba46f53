/*
 * Posts a NoLocationEvent on the default EventBus and then finishes the location screen, so
 * subscribers hear of the choice before the screen closes.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.alroren.milking.model.eventpojo.NoLocationEvent;

import de.greenrobot.event.EventBus;

class NoLocationClickListener implements OnClickListener {

	final LocationActivity activity;
	
	NoLocationClickListener(LocationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new NoLocationEvent());
		activity.finish();
	}
}
