/*
 * Finishes Login2Activity when the view it is attached to is clicked, which returns the user to
 * whichever screen lies beneath it.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class Login2CloseClickListener implements OnClickListener {

	final Login2Activity activity;
	
	Login2CloseClickListener(Login2Activity activity) {
		this.activity =activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
