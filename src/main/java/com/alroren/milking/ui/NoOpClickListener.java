/*
 * Click listener that holds a YuleActivity but does nothing when its view is clicked.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class NoOpClickListener implements OnClickListener {
	final YuleActivity activity;

	NoOpClickListener(YuleActivity yuleActivity) {
		this.activity = yuleActivity;
	}

	@Override
	public void onClick(View v) {
	}
}
