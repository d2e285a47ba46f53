/*
 * Processes the reply to Login2Activity's login request. A reply that ResponseChecker accepts is
 * parsed into a User, which is stored as the application's login user. A user with at least one
 * baby goes to HomePage and a LoginEvent is posted; otherwise Regist2Activity opens.
 * Login2Activity finishes in both cases, and a network failure only shows a toast.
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
import com.alroren.milking.model.eventpojo.LoginEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class Login2ResponseHandler extends AsyncHttpResponseHandler {

	final Login2Activity activity;
	
	Login2ResponseHandler(Login2Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		Toast.makeText(
				MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] response) {
		// Only the status code is logged, not the body.
		Log.d(activity.TAG, "loginUser : " + arg0);
		HttpResult completeResult = JSON.parseObject(new String(response),
				HttpResult.class);
		if (ResponseChecker.parse(activity, completeResult)) {
			// data must be non-null here, or toJSONString throws before any user is stored or any
			// screen opens.
			User loginUser = JSON.parseObject(
					completeResult.data
					.toJSONString(),
					User.class);
				
			if(loginUser != null) {
				MilkingApplication.getInstance()
					.setLoginUser(loginUser);
				
				if (MilkingApplication.getInstance()
						.getLoginUser().babyList != null
						&& MilkingApplication.getInstance()
								.getLoginUser().babyList
								.size() > 0) {
					Intent i = new Intent(activity,
							HomePage.class);
					activity.startActivity(i);
					EventBus.getDefault().post(new LoginEvent());
					activity.finish();
				}else {
					Intent i = new Intent(activity, Regist2Activity.class);
					activity.startActivity(i);
					activity.finish();
				}
			}
		}
	}

}
