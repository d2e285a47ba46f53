/*
 * Closes AddHeightActivity when clicked and, unlike the medicine and milking cancel listeners,
 * posts no event.
 */
package com.alroren.milking.ui;

import android.view.View;

class AddHeightCancelClickListener implements android.view.View.OnClickListener {
	final AddHeightActivity activity;

	AddHeightCancelClickListener(AddHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
