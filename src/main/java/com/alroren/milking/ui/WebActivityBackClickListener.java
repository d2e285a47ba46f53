/*
 * Back button of WebActivity: it finishes the activity rather than going back through the web
 * view's history.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class WebActivityBackClickListener implements OnClickListener {

	final WebActivity activity;
	WebActivityBackClickListener(WebActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
