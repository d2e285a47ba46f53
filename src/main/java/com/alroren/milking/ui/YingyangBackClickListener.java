/*
 * Back button of YingyangActivity; tapping it finishes the activity.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class YingyangBackClickListener implements OnClickListener {

	final YingyangActivity activity;
	YingyangBackClickListener(YingyangActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
