/*
 * Runs on the loading screen's handler: message 0 opens LoginActivity with a fade transition and
 * finishes the loading screen, so Back cannot return to it.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler {
	
	final LoadingActivity activity;
	
	LoadingHandler(LoadingActivity main) {
		activity = main;
	}
	
	@Override
	public void handleMessage(Message msg) {

		// Other message codes are ignored.
		switch (msg.what) {
		case 0:
			Intent i = new Intent(activity, LoginActivity.class);
			activity.startActivity(i);
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			activity.finish();
			break;
		}
	}
}
