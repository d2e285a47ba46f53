/*
 * Handles the reply to a user profile update from the settings screen, and on failure only shows a
 * toast. On success, once ResponseChecker accepts the result, it copies the returned username and
 * userimage into the logged-in user and stores it. It then reloads the avatar and clears the
 * cropped bitmap.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

class UserInfoUpdateResponseHandler extends AsyncHttpResponseHandler {
	final SettingActivity settingActivity;
	
	UserInfoUpdateResponseHandler(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(settingActivity.TAG, "UserInfo_Update : "+new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
		if (ResponseChecker.parse(settingActivity, result)) {
			// The new User is discarded, and the logged-in user object is edited directly.
			User user = new User();
			user = MilkingApplication.getInstance().getLoginUser();
			// A key missing from the reply gives null, which overwrites the old value.
			user.username = result.data.getString("username");
			user.userImage = result.data.getString("userimage");
			MilkingApplication.getInstance().setLoginUser(user);
			ImageLoader.getInstance().displayImage(MilkingApplication.getInstance().getLoginUser().userImage, settingActivity.userImage, settingActivity.options);
			// The bitmap is cleared only on success, so after a failure the crop is still held.
			settingActivity.croppedBitmap = null;
		}
	}

}
