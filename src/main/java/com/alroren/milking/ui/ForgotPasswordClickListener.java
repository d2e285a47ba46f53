/*
 * Sends an analytics event, then opens the reset-password screen when the view it is attached to
 * is clicked.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class ForgotPasswordClickListener implements OnClickListener {

	final Login2Activity activity;
	
	ForgotPasswordClickListener(Login2Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// If the analytics call fails, the error is only printed, so the reset screen still opens.
		try {
			MobclickAgent.onEvent(activity, "login_name_forgetPwd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent i = new Intent(activity, ResetPwdActivity.class);
		activity.startActivity(i);
	}
}
