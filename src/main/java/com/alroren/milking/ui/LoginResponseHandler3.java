/*
 * Handles LoginActivity's login reply. An accepted reply is parsed into a User and stored on
 * MilkingApplication. With at least one baby the user goes to HomePage and LoginActivity finishes;
 * otherwise Regist2Activity opens on top and LoginActivity stays in the back stack. A failed
 * request shows a short toast.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.User;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class LoginResponseHandler3 extends AsyncHttpResponseHandler {

	final LoginActivity activity;

	LoginResponseHandler3(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		// The duration argument 0 is the value of Toast.LENGTH_SHORT.
		Toast.makeText(
				MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", 0).show();
	}

	/**
	 * Nothing extra runs once success or failure has been handled.
	 */
	@Override
	public void onFinish() {

	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		Log.d(activity.TAG, "loginUser : status " + arg0);
		HttpResult completeResult = JSON.parseObject(new String(arg2),
				HttpResult.class);
		// completeResult.data must be non-null, or toJSONString throws before any user is stored.
		if (ResponseChecker.parse(activity, completeResult)) {
			User loginUser = JSON.parseObject(
					completeResult.data.toJSONString(), User.class); // 包含用户基本信息

			if (loginUser != null) {
				MilkingApplication.getInstance().setLoginUser(loginUser);

				if (MilkingApplication.getInstance().getLoginUser().babyList != null
						&& MilkingApplication.getInstance().getLoginUser().babyList
								.size() > 0) {
					MilkingApplication.getInstance().setLoginUser(loginUser);
					Intent i = new Intent(activity, HomePage.class);
					activity.startActivity(i);
					activity.finish();
				} else {
					Intent i = new Intent(activity, Regist2Activity.class);
					activity.startActivity(i);
				}
			}
		}
	}

}
