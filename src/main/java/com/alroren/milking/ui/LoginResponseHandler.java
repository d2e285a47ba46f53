/*
 * Handles the login reply started from CreateBabyResponseHandler, using that handler's activity
 * for logging, checks and navigation. A reply that passes the check is stored as the login user.
 * The app then goes to HomePage if the user has at least one baby, or to Regist2Activity if not,
 * and finishes the activity in both cases.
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

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class LoginResponseHandler extends AsyncHttpResponseHandler {
	final CreateBabyResponseHandler owner;

	LoginResponseHandler(CreateBabyResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body,
			Throwable error) {
		/*失败，返回错误信息*/
		Toast.makeText(
				MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		// 登陆成功
		Log.d(owner.activity.TAG, "loginUser : " + statusCode);
		HttpResult res = JSON.parseObject(new String(body), HttpResult.class);
		if (!ResponseChecker.parse(owner.activity, res))
			return;

		User user=JSON.parseObject(res.data.toJSONString(), User.class);
		// A null user leaves the current screen open and shows no message.
		if (user!=null) {
			MilkingApplication.getInstance().setLoginUser(user);

			// A null babyList counts as having no babies and leads to registration.
			if(MilkingApplication.getInstance().getLoginUser().babyList!=null&&
					MilkingApplication.getInstance().getLoginUser().babyList.size()>0){

				Intent intent = new Intent(owner.activity, HomePage.class);
				owner.activity.startActivity(intent);
				// LoginEvent is posted only on the HomePage path, after setLoginUser, and not when
				// registration goes on to Regist2Activity.
				EventBus.getDefault().post(new LoginEvent());
				owner.activity.finish();

			}else{
				Intent intent = new Intent(owner.activity, Regist2Activity.class);
				owner.activity.startActivity(intent);
				owner.activity.finish();
			}

		}
	}
}
