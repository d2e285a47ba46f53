/*
 * Click handler that opens or closes the Suishouji activity's sliding menu by toggling whatever
 * state it is in.
 */
package com.alroren.milking.ui;

import android.view.View;

class SuishoujiToggleClickListener implements View.OnClickListener {
	final SuishoujiActivity suishoujiActivity;
	
	SuishoujiToggleClickListener(SuishoujiActivity suishoujiActivity) {
		this.suishoujiActivity = suishoujiActivity;
	}

	@Override
	public void onClick(View view) {
		suishoujiActivity.slidingMenu.toggle();
	}
}
