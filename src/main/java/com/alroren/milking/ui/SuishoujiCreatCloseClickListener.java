/*
 * Close button of SuishoujiCreatActivity; it simply finishes the activity without submitting
 * anything.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class SuishoujiCreatCloseClickListener implements OnClickListener {

	final SuishoujiCreatActivity activity;
	SuishoujiCreatCloseClickListener(SuishoujiCreatActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
