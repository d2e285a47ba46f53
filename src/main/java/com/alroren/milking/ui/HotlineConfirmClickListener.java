package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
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
		// Opens the dialer on the number the prompt shows; the user places the call.
		settingActivity.settingActivity.mDialog.dismiss();
		settingActivity.settingActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
	}
}
