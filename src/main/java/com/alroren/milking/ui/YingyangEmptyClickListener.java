/*
 * Click listener for YingyangActivity whose onClick has an empty body, so a tap triggers no
 * action.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class YingyangEmptyClickListener implements OnClickListener {

	final YingyangActivity activity;
	YingyangEmptyClickListener(YingyangActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

	}

}
