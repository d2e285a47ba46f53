/*
 * Starts the update download through the handler's LoginActivity on click. LoginMessageHandler
 * passes it as the listener for the update dialog's confirm choice.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.view.View.OnClickListener;

class UpdateConfirmClickListener implements OnClickListener {
	
	final LoginMessageHandler loginMessageHandler;
	
	UpdateConfirmClickListener(LoginMessageHandler loginMessageHandler) {
		this.loginMessageHandler = loginMessageHandler;
	}

	@Override
	public void onClick(View arg0) {
		loginMessageHandler.activity.downloadUpdate();
	}
}
