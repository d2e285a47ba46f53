/*
 * Cancel button of the hotline prompt, which closes the settings activity's mDialog without
 * dialing and reaches it through the HotlineClickListener that created it.
 */
package com.alroren.milking.ui;

import android.view.View;

class HotlineDialogCancelListener implements View.OnClickListener {
	final HotlineClickListener hotlineListener;
	
	HotlineDialogCancelListener(HotlineClickListener hotlineListener) {
		this.hotlineListener = hotlineListener;
	}

	@Override
	public void onClick(View v) {
		hotlineListener.settingActivity.mDialog.dismiss();
	}
}
