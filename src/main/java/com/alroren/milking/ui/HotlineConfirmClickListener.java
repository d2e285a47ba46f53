package com.alroren.milking.ui;

import android.view.View;

/**
 * Confirm button of the hotline prompt. Its field holds the HotlineClickListener that built it.
 */
class HotlineConfirmClickListener implements View.OnClickListener {

	final HotlineClickListener settingActivity;
	
	HotlineConfirmClickListener(HotlineClickListener settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
	
	}
}
