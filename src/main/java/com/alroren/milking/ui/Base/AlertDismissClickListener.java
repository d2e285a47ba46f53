/*
 * Closes the home activity's mDialog when clicked, reaching it through the
 * HomeNewMachineClickListener that created this listener.
 */
package com.alroren.milking.ui.Base;

import android.view.View;

class AlertDismissClickListener implements View.OnClickListener {

	final HomeNewMachineClickListener parentListener;

	AlertDismissClickListener(HomeNewMachineClickListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public void onClick(View v) {
		parentListener.activity.mDialog.dismiss();
	}

}
