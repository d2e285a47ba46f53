/*
 * Checks the login form before calling activity.login(). An empty account, checked first, or an
 * empty password shows a long toast and stops.
 */
package com.alroren.milking.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

class LoginButtonClickListener implements OnClickListener {

	final Login2Activity activity;
	
	LoginButtonClickListener(Login2Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// The analytics event is sent before the checks, so it also counts clicks that fail them.
		try {
			MobclickAgent.onEvent(activity, "login_name_login");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(TextUtils.isEmpty(activity.edt_account.getText())) {
			Toast.makeText(activity, "用户名不能为空！", Toast.LENGTH_LONG).show();
			return;
		} else if(TextUtils.isEmpty(activity.edt_password.getText())) {
			Toast.makeText(activity, "密码不能为空！", Toast.LENGTH_LONG).show();
			return;
		}
		
		activity.login();
	}
}
