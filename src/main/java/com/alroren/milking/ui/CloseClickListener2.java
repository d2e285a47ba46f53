/*
 * Click listener that closes the YuleActivity it was built with by calling finish on any click.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class CloseClickListener2 implements OnClickListener {
	final YuleActivity activity;

	CloseClickListener2(YuleActivity yuleActivity) {
		this.activity = yuleActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
