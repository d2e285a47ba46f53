/*
 * Handles a login reply for LoginActivity and then logs out of the QQ platform in onFinish,
 * whatever the outcome. An accepted reply becomes the application's login user. Users with babies
 * go to HomePage and LoginActivity finishes; others get Regist2Activity on top. A failed request
 * shows a short toast.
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
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

class ThirdPartyLoginResponseHandler extends AsyncHttpResponseHandler {

	final LoginActivity activity;

	ThirdPartyLoginResponseHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2,
			Throwable arg3) {
		Toast.makeText(
				MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", 0).show();
	}

	@Override
	public void onFinish() {
		// onFinish runs after onSuccess or onFailure, so the QQ logout happens after any
		// navigation has been started.
		activity.logout(SHARE_MEDIA.QQ);
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		// Only the status code is logged, not the body.
		Log.d(activity.TAG, "loginUser : " + arg0);
		HttpResult completeResult = JSON.parseObject(new String(arg2),
				HttpResult.class);
		if (ResponseChecker.parse(activity, completeResult)) {
			// A null data throws here, before the user is stored.
			User loginUser = JSON.parseObject(
					completeResult.data.toJSONString(), User.class);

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
